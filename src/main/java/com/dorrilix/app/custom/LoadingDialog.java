package com.dorrilix.app.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorrilix.app.R;

/**
 * Diálogo de carga: un indicador de progreso y un texto.
 */
public class LoadingDialog extends Dialog {
	private TextView textView;

	public LoadingDialog(@NonNull Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (getWindow() != null) {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		setCancelable(false);
		setContentView(R.layout.dialog_loading);

		textView = findViewById(R.id.textLoading);
	}

	/**
	 * The view exists once the dialog has been shown.
	 */
	public void setLoadingText(String text) {
		textView.setText(text);
	}
}
