package com.miletra.sg;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.miletra.sg";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final String BASE_APIURL = "https://api.sample.example/miletra";
  public static final String BASE_WEBURL = "https://api.sample.example/#";
  public static final String IMAGE_RESIZE_100X100 = "-100x100";
  public static final String IMAGE_RESIZE_400X400 = "-400x400";
  public static final String IMAGE_RESIZE_60X60 = "-60x60";
  public static final String IMAGE_RESIZE_DEFAULT = "-test";
}
