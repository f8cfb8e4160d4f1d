package com.lannodor.scopa.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lannodor.scopa.android";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.4.4";
  public static final int VERSION_CODE = 180;
}
