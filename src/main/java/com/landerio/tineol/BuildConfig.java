package com.landerio.tineol;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
    public final static String FLAVOR = "";
    public final static int VERSION_CODE = 14;
    public final static String VERSION_NAME = "1.0.13";
    // Fields from build type: debug
    public final static String BUILD_TYPE = "debug";
    public final static String PACKAGE_NAME = "com.landerio.tineol";
}
