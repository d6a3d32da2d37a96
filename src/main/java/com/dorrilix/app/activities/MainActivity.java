/*
 * Home tab screen. On every resume it fetches the home banner entries from the server and, when
 * there are exactly four, fills four image views with them. Images load without caching and become
 * tappable only once they load successfully. A tap opens the entry's web link in WebLinkActivity.
 * One list field backs both the images and the click handler, so both rely on the same index
 * order.
 */
package com.dorrilix.app.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dorrilix.app.GlideApp;
import com.dorrilix.app.R;
import com.dorrilix.app.dto.EmptyDto;
import com.dorrilix.app.dto.HomeImagesDto;
import com.dorrilix.app.utils.AppUtils;
import com.dorrilix.app.utils.Constants;
import com.dorrilix.zs.dto.ZSRemoteDto;

import java.util.List;

import org.json.JSONObject;

public class MainActivity extends MenuParentActivity {

    /**
     * Set only from a non-empty response, and read by setImages and the click listener.
     */
    private List<HomeImagesDto> mData;

    @Override
    protected int getTabBarInitialPosition() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This goes through MenuParentActivity's override, so the layout lands inside the menu
        // shell's container.
        setContentView(R.layout.activity_main);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Requesting in onResume refreshes the images each time the screen comes back to the
        // front.
        requestImages();
    }

    private void requestImages() {
        showLoading();

        new EmptyDto().get(Constants.ENDPOINT_GET_HOME_IMAGES, HomeImagesDto.class, new ZSRemoteDto.RemoteDtoResponseListener() {
            @Override
            public void remoteDtoServerFinish(List<Object> list, int statusCode, String errorCode, String errorDescription, JSONObject jsonMeta) {
                hideLoading();

                // A null or empty list keeps the previous data and images; the unchecked cast
                // relies on the request having named HomeImagesDto.
                if(list != null && list.size() > 0) {
                    mData = (List<HomeImagesDto>) (List<?>) list;
                    setImages();
                }
            }

            @Override
            public void remoteDtoServerError(String message, final int statusCode, String errorDescription) {
                hideLoading();

                showDialogMessage(AppUtils.getString("error_descripcion"));
            }
        });
    }

    private void setImages() {

        // Exactly four entries are required, mapped in order to top, left, right and bottom; any
        // other count leaves the views untouched.
        if(mData != null && mData.size() == 4) {

            loadImage(mData.get(0).getImageUrl(),
                    R.id.imageTop,
                    R.drawable.placeholder_1);

            loadImage(mData.get(1).getImageUrl(),
                    R.id.imageLeft,
                    R.drawable.placeholder_2);

            loadImage(mData.get(2).getImageUrl(),
                    R.id.imageRight,
                    R.drawable.placeholder_2);

            loadImage(mData.get(3).getImageUrl(),
                    R.id.imageBottom,
                    R.drawable.placeholder_4);
        }
    }

    private void loadImage(String imageUrl, final int resId, final int placeHolderDrawable) {
        // Disk and memory caching are both off, so every call downloads the image again; on
        // failure the given placeholder is passed as the error drawable.
        GlideApp.with(this)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .error(getDrawable(placeHolderDrawable))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // Only a successful load attaches the click listener, so a view that only
                        // ever failed shows its placeholder and ignores taps.
                        aq.id(resId).image(resource).clicked(mImageClickedListener);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // Shows the error drawable set above, which is the placeholder for that
                        // view.
                        aq.id(resId).image(errorDrawable);
                    }
                });
    }

    private View.OnClickListener mImageClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // This is the same four-entry check as in setImages, so view ID and list index match
            // the mapping used when loading.
            if (mData != null && mData.size() == 4) {
                switch (v.getId()) {
                    case R.id.imageTop:
                        loadImageUrl(mData.get(0).getUrlWeb());
                        break;
                    case R.id.imageLeft:
                        loadImageUrl(mData.get(1).getUrlWeb());
                        break;
                    case R.id.imageRight:
                        loadImageUrl(mData.get(2).getUrlWeb());
                        break;
                    case R.id.imageBottom:
                        loadImageUrl(mData.get(3).getUrlWeb());
                        break;
                }
            }
        }
    };

    private void loadImageUrl(String url) {
        Bundle b = new Bundle();
        b.putString(Constants.EXTRA_WEB_LINK, url + "?device=android");
        openIntent(WebLinkActivity.class, b);
    }

}
