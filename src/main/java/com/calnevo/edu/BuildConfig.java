package com.calnevo.edu;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.calnevo.edu";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 210;
  public static final String VERSION_NAME = "2.1.0";
  public static final Integer designInDpHeight = 667;
  public static final Integer designInDpWidth = 375;
  public static final Boolean isDebug = false;
  public static final int API_MODE = 1;
}
