/*
 * Holds a home image URL and its destination web URL, read from "url_image" and "url_dest", each
 * an empty string when the key is missing.
 */
package com.dorrilix.app.dto;

import org.json.JSONObject;

public class HomeImagesDto extends RemoteDto {
	private String imageUrl;
	private String urlWeb;

	@Override
	protected void parseJson(JSONObject json) {
		setImageUrl(optString(json, "url_image", ""));
		setUrlWeb(optString(json, "url_dest", ""));
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUrlWeb() {
		return urlWeb;
	}

	public void setUrlWeb(String urlWeb) {
		this.urlWeb = urlWeb;
	}
}
