package com.dorrilix.zs.dto;

/**
 * Base class of the signed-in user that ZSApplication keeps; each app adds its own fields.
 */
public abstract class ZSUsuarioDto {
}
