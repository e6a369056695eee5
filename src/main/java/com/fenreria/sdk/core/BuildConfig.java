package com.fenreria.sdk.core;

public final class BuildConfig {

    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String VERSION_NAME = "0.4.7";
    public static final String BUILD_TYPE = "release";
    public static final String BUILD_COMMIT_ID = "d0598a1";
    public static final String BUILD_TIME = "2022-01-19 17:11:58";

    public static final String LIBRARY_PACKAGE_NAME = "com.fenreria.sdk.core";
}
