package com.selrorex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selrorex.ApplicationDelegate;

/**
 * Passes the install referrer that the store broadcasts after installation to the application.
 * A broadcast without a referrer, or an application context that is not an ApplicationDelegate,
 * is ignored.
 */
public final class ReferrerReceiver extends BroadcastReceiver {

    private static final String ACTION_INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";
    private static final String EXTRA_REFERRER = "referrer";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_INSTALL_REFERRER.equals(intent.getAction())
                && context.getApplicationContext() instanceof ApplicationDelegate) {
            final String referrer = intent.getStringExtra(EXTRA_REFERRER);
            if (!TextUtils.isEmpty(referrer)) {
                ((ApplicationDelegate) context.getApplicationContext()).onReferrer(referrer);
            }
        }
    }
}
