package com.example.webcontainer;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "example.webportal.app";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.0.2";
  public static final String BASE_URL = "https://webportal.example";
  public static final String USER_AGENT = "webportal/1.0";
  public static final Boolean ALLOW_MIXED_CONTENT_DEV = Boolean.parseBoolean("true");
}
