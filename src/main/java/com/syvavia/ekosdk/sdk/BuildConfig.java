package com.syvavia.ekosdk.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.syvavia.ekosdk.sdk";
  public static final String BUILD_TYPE = "release";
  public static final int EKO_USER_DATABASE_VERSION = 62201000;
  public static final String GIT_BRANCH = "HEAD";
  public static final String GIT_COMMIT_HASH = "9746a70099f6d867996a14b9bfe85056af91546a";
  public static final String GIT_SHA = "9746a70";
  public static final long VERSION_CODE = 62201000L;
  public static final String VERSION_NAME = "6.22.1";
}
