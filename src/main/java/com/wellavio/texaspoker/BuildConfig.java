package com.wellavio.texaspoker;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.wellavio.texaspoker";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "flavors_casino_21pink";
  public static final int VERSION_CODE = 98;
  public static final String VERSION_NAME = "2.3.2";
}
