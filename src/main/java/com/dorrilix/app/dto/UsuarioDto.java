/*
 * Adds an email and a notification token to ZSUsuarioDto; ZSApplication saves the user as Gson
 * JSON, so both fields survive a restart.
 */
package com.dorrilix.app.dto;

import com.dorrilix.zs.dto.ZSUsuarioDto;

/**
 * Usuario autenticado desde la web de la tienda.
 */
public class UsuarioDto extends ZSUsuarioDto {
	private String email;
	private String notificationToken;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNotificationToken() {
		return notificationToken;
	}

	public void setNotificationToken(String notificationToken) {
		this.notificationToken = notificationToken;
	}
}
