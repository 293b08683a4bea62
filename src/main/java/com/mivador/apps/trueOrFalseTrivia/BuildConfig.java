package com.mivador.apps.trueOrFalseTrivia;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mivador.apps.trueOrFalseTrivia";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "7.2.8";
  public static final int VERSION_CODE = 63;
}
