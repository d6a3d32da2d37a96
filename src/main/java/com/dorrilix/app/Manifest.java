package com.dorrilix.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest { 
  public static final class permission {
    /**
     * Custom permission name under the application ID, used for GCM C2D messaging.
     */
    public static final String C2D_MESSAGE = "com.dorrilix.app.permission.C2D_MESSAGE";
  }
}
