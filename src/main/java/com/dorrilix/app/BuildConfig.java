package com.dorrilix.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dorrilix.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "app";
  public static final int VERSION_CODE = 10003;
  public static final String VERSION_NAME = "1.0.3";
  public static final String URL_API = "https://shop.example/";
}
