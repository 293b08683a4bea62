package com.mivador.apps.trueorfalse;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.mivador.apps.trueOrFalseTrivia";
  public static final String BUILD_TYPE = "release";
  public static final String DEFAULT_AD_UNITS = "{\"banner\":{\"network\":\"startio\",\"id\":\"\"},\"mrec\":{\"network\":\"startio\",\"id\":\"\"},\"native\":{\"network\":\"startio\",\"id\":\"\"},\"interstitial\":{\"network\":\"startio\",\"id\":\"\"},\"rewarded\":{\"network\":\"startio\",\"id\":\"\"}}";
  public static final int VERSION_CODE = 77;
  public static final String VERSION_NAME = "7.3.3";
}
