package com.dorrilix.app.dto;

import org.json.JSONObject;

/**
 * RemoteDto vacio, útil para hacer peticiones.
 */
public class EmptyDto extends RemoteDto {
	/**
	 * The response body is not read, so nothing is kept from it.
	 */
	@Override
	protected void parseJson(JSONObject json) {

	}
}
