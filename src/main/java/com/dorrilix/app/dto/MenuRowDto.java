/*
 * Menu row whose link, title and color come from JSON, with empty strings for a missing link or
 * title.
 */
package com.dorrilix.app.dto;

import android.graphics.Color;

import org.json.JSONObject;

/**
 * Dto para las filas del menú
 */
public class MenuRowDto extends RemoteDto {
	private String url;
	private String title;
	private int color;

	@Override
	protected void parseJson(JSONObject json) {
		url = optString(json, "url", "");
		title = optString(json, "title", "");
		// A missing key uses the default color, while a malformed value makes Color.parseColor
		// throw IllegalArgumentException.
		color = Color.parseColor(optString(json, "color", "#e34282"));
	}

	public String getLinkUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public int getColor() {
		return color;
	}
}
