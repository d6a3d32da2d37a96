package com.dorrilix.app.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.dorrilix.app.R;

/**
 * Diálogo personalizado de la aplicación.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {
	// Views
	private TextView titleView;
	private TextView messageView;
	private Button negButton;
	private Button posButton;

	// Listeners
	private DialogInterface.OnClickListener negClickListener;
	private DialogInterface.OnClickListener posClickListener;

	// Otros
	private Context context;

	/**
	 * The context is kept to resolve string resources in the setters.
	 */
	public CustomDialog(@NonNull Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Quitar el título
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Transparentar fondo
		if (getWindow() != null) {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		// The no-title feature is requested before this call, and the layout must be set before
		// the views below are looked up.
		setContentView(R.layout.dialog_custom);

		// The views are only assigned here, so the setters need the dialog to have been created
		// before they are called.
		titleView = findViewById(R.id.customDialogTitle);
		messageView = findViewById(R.id.customDialogMessage);
		negButton = findViewById(R.id.customDialogNegBtn);
		posButton = findViewById(R.id.customDialogPosBtn);
	}

	public void setDialogTitle(@StringRes int title) {
		setDialogTitle(context.getString(title));
	}

	public void setDialogTitle(String title) {
		// The view is made visible whenever a title is set.
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(title);
	}

	public void setDialogMessage(@StringRes int message) {
		setDialogMessage(context.getString(message));
	}

	public void setDialogMessage(String message) {
		// The view is made visible whenever a message is set.
		messageView.setVisibility(View.VISIBLE);
		messageView.setText(message);
	}

	/**
	 * Añade un botón negativo al dialog.
	 * @param btnText texto del botón.
	 * @param listener listener del botón.
	 */
	public void setNegativeButton(@StringRes int btnText, final DialogInterface.OnClickListener listener) {
		setNegativeButton(context.getString(btnText), listener);
	}

	/**
	 * Añade un botón negativo al dialog.
	 * @param btnText texto del botón.
	 * @param listener listener del botón.
	 */
	public void setNegativeButton(String btnText, final DialogInterface.OnClickListener listener) {
		// A null listener is allowed; the click then only dismisses the dialog.
		negClickListener = listener;

		negButton.setVisibility(View.VISIBLE);
		negButton.setText(btnText);
		negButton.setOnClickListener(this);
	}

	/**
	 * Añade un botón positivo al dialog.
	 * @param btnText texto del botón.
	 * @param listener listener del botón.
	 */
	public void setPositiveButton(@StringRes int btnText, final DialogInterface.OnClickListener listener) {
		setPositiveButton(context.getString(btnText), listener);
	}

	/**
	 * Añade un botón positivo al dialog.
	 * @param btnText texto del botón.
	 * @param listener listener del botón.
	 */
	public void setPositiveButton(String btnText, final DialogInterface.OnClickListener listener) {
		posClickListener = listener;

		posButton.setText(btnText);
		posButton.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// The button is identified by reference, as this dialog is the single click handler for
		// both buttons.
		if (v == posButton) {
			if (posClickListener != null) {
				posClickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
			}
		} else if (v == negButton) {
			if (negClickListener != null) {
				negClickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
			}
		}
		// Runs after any click, whether or not a listener is set, and always after the listener.
		dismiss();
	}
}
