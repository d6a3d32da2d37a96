/*
 * Base for the app's remote DTOs; it adds a device marker and a Basic authorization header to the
 * base request headers.
 */
package com.dorrilix.app.dto;

import com.dorrilix.app.utils.Constants;
import com.dorrilix.zs.dto.ZSRemoteDto;

import java.util.Map;

import okhttp3.Credentials;

public abstract class RemoteDto extends ZSRemoteDto {
	@Override
	protected Map<String, String> getBasicRequestHeaders(String url) {
		Map<String, String> headers = super.getBasicRequestHeaders(url);

		headers.put("device", "android");
		// OkHttp encodes a fixed user name with an empty password. Any header already stored under
		// this key is replaced.
		headers.put(Constants.HEADER_AUTHORIZATION, Credentials.basic("YOUR_API_KEY", ""));

		return headers;
	}
}
