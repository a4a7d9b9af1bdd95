package com.hp.linkreadersdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.hp.linkreadersdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "3.7.0";
  public static final String ENV = "RELEASE";
  public static final boolean ENABLE_LOGS = false;
  public static final String FEEDBACK_EMAIL = "feedback@studio.example";
  public static final String ICON_REPOSITORY = "https://www.studio.example/icons";
  public static final String LPP_PRODUCTION_URL = "https://resolve.api.example";
  public static final String LPP_STAGING_URL = "https://stage.resolve.api.example";
  public static final String LPP_DEV_URL = "https://dev.resolve.api.example";
  public static final String LPP_TOKEN_URL = "https://mylinks.studio.example";
}
