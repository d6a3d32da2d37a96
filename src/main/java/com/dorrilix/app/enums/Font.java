/*
 * Typefaces for three weights, loaded once when the enum is first used, each null if loading
 * failed.
 */
package com.dorrilix.app.enums;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;

import com.dorrilix.app.application.MainApplication;

/**
 * Tipos de fuentes de la aplicación
 */
public enum Font {
	LIGHT("josefinsans_light.ttf"),
	REGULAR("josefinsans_regular.ttf"),
	BOLD("josefinsans_bold.ttf");

	private Typeface typeface;

	/**
	 * Before Android O the file is read from assets under "font/". From O on, the name before the
	 * first dot, such as "josefinsans_bold", is looked up as a font resource. Any exception leaves
	 * typeface null.
	 */
	Font(String name) {
		try {
			Context context = MainApplication.getContext();

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				typeface = Typeface.createFromAsset(context.getAssets(), "font/" + name);
			} else {
				int resId = context.getResources().getIdentifier(name.split("\\.")[0], "font", context.getPackageName());
				typeface = context.getResources().getFont(resId);
			}
		} catch (Exception e) {
			// Absorber
		}
	}

	public Typeface getTypeface() {
		return typeface;
	}
}
