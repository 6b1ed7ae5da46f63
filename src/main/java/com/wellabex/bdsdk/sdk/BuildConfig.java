package com.wellabex.bdsdk.sdk;

public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.wellabex.bdsdk.sdk";
  public static final String BUILD_TYPE = "debug";
  public static final String PUBLISH_VERSION = "7.1.0";
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
