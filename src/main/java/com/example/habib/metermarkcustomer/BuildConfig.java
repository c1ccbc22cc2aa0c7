package com.example.habib.metermarkcustomer;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.diyalotech.watermarkcustomer";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "lekhnath";
    public static final int VERSION_CODE = 31;
    public static final String VERSION_NAME = "2.0.9";
    public static final String ORGANIZATION_ID = "1";
}
