/*
 * Builds its three children in code: the left button at the start edge, and the title and logo
 * both centred on top of each other. setTitle and showLogo each show one of the two and hide the
 * other, so only one appears at a time.
 */
package com.dorrilix.zs.partials;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Top bar of the screens: a left button, hidden until shown, and a title or a logo in the
 * centre.
 */
public class ZSNavigationBar extends RelativeLayout {
    private final ImageButton btnLeft;
    private final TextView textTitle;
    private final ImageView imageLogo;

    public ZSNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        btnLeft = new ImageButton(context);
        btnLeft.setBackgroundColor(Color.TRANSPARENT);
        // GONE takes no space until showBtnLeft makes it visible.
        btnLeft.setVisibility(GONE);
        // Matching the parent's height lets the whole height of the bar take taps for the button.
        LayoutParams btnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        btnParams.addRule(ALIGN_PARENT_START);
        addView(btnLeft, btnParams);

        textTitle = new TextView(context);
        // Size in sp, so it follows the user's font scale.
        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textTitle.setTextColor(Color.DKGRAY);
        addView(textTitle, centered());

        imageLogo = new ImageView(context);
        imageLogo.setVisibility(GONE);
        // Added after the title, so it would draw on top; the visibility switches keep just one of
        // the two shown.
        addView(imageLogo, centered());
    }

    private static LayoutParams centered() {
        // A new object on each call, since every child needs its own LayoutParams.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        return params;
    }

    public void showBtnLeft(int imageRes, OnClickListener onClickListener) {
        btnLeft.setImageResource(imageRes);
        // Replaces any listener from an earlier call.
        btnLeft.setOnClickListener(onClickListener);
        btnLeft.setVisibility(VISIBLE);
    }

    public void hideBtnLeft() {
        btnLeft.setVisibility(GONE);
    }

    public void setTitle(String title) {
        textTitle.setText(title);
        textTitle.setVisibility(VISIBLE);
        imageLogo.setVisibility(GONE);
    }

    public void showLogo(Bitmap bmpLogo) {
        imageLogo.setImageBitmap(bmpLogo);
        showLogo();
    }

    /**
     * Shows the logo in place of the title.
     */
    public void showLogo() {
        imageLogo.setVisibility(VISIBLE);
        textTitle.setVisibility(GONE);
    }
}
