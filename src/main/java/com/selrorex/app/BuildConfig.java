package com.selrorex.app;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.unitedstatesvpn.usa_vpn";
    public static final String APPLICATION_NAME = "usa_vpn_b";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "billing";
    public static final int VERSION_CODE = 10;
    public static final String VERSION_NAME = "1.4.1";
    public static final boolean PREMIUM_ACCOUNT_ENABLED = true;
}
