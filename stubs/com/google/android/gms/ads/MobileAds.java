/*
 * Stand-in for the ad service library (com.google.android.gms.ads.MobileAds): the ad service's
 * set-up with the app's id; it only logs it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    static final String TAG = "Ads";

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        Log.i(TAG, "initialize " + applicationCode);
    }
}
