package com.selrorex.app;

@SuppressWarnings("all")
public final class Manifest {
    /**
     * Permission names declared for this application id.
     */
    public static final class permission {
        /**
         * Permission to receive remote notifications from the Google Play Services
         */
        public static final String C2D_MESSAGE = "com.unitedstatesvpn.usa_vpn.permission.C2D_MESSAGE";
    }
}
