package com.alsania;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.alsania.loretoConventSchoolShimla";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "loretoConventSchoolShimla";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.2";
}
