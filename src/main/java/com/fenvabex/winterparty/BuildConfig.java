package com.fenvabex.winterparty;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fenvabex.winterparty.game.huawei";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "huaweicnNone";
  public static final String FLAVOR_objective_store = "none";
  public static final String FLAVOR_base_version = "huaweicn";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final long BUILD_TIME = 1532670771891L;
  public static final String APP_SCREEN_ORIENTATION = "landscape";
}
