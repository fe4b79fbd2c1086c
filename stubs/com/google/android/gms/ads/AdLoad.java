/*
 * Stand-in for the ad service library: how the ad stand-ins (AdView, InterstitialAd) load. A load
 * succeeds when the ad has a unit id and the device has a network; the answer is posted on the
 * main looper. No request leaves the device.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

abstract class AdLoad {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean loading;

    boolean isLoading() {
        return loading;
    }

    /**
     * Starts a load; onLoaded or onFailed follows on the main thread unless cancelled before.
     */
    void load(Context context, final String what, String unitId) {
        final int error;
        if (TextUtils.isEmpty(unitId)) {
            error = AdRequest.ERROR_CODE_INVALID_REQUEST;
        } else if (!isNetworkAvailable(context)) {
            error = AdRequest.ERROR_CODE_NETWORK_ERROR;
        } else {
            error = -1;
        }
        loading = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!loading) {
                    return;
                }
                loading = false;
                if (error < 0) {
                    Log.i(MobileAds.TAG, what + " loaded");
                    onLoaded();
                } else {
                    Log.i(MobileAds.TAG, what + " failed to load: " + error);
                    onFailed(error);
                }
            }
        });
    }

    void cancel() {
        loading = false;
    }

    abstract void onLoaded();

    abstract void onFailed(int errorCode);

    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
