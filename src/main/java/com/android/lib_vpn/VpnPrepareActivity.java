/*
 * Gets the user's VPN permission from a short-lived activity and reports the outcome to a callback
 * through a local broadcast. prepare registers a PrepareReceiver and starts the activity; onCreate
 * shows the system consent prompt when one is needed, onActivityResult records acceptance, and
 * onDestroy sends the recorded action, which the receiver turns into onVpnPrepared or
 * onVpnInterrupted.
 */
package com.android.lib_vpn;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

public final class VpnPrepareActivity extends AppCompatActivity {

    public static final class PrepareReceiver extends BroadcastReceiver {
        public static final String ACTION_VPN_PREPARED = "com.android.lib_vpn.ACTION_VPN_PREPARED";

        public static final String ACTION_VPN_INTERRUPTED = "com.android.lib_vpn.ACTION_VPN_INTERRUPTED";

        private final OnVpnPrepareCallback callback;

        public PrepareReceiver(@NonNull OnVpnPrepareCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_VPN_PREPARED.equals(action)) {
                callback.onVpnPrepared();
            } else if (ACTION_VPN_INTERRUPTED.equals(action)) {
                callback.onVpnInterrupted();
            }
            // The receiver unregisters itself after the first broadcast it receives, so each
            // prepare call produces one callback.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }
    }

    private static final int REQUEST_CODE_VPN_PREPARE = 1;

    /**
     * Action broadcast on destroy; onCreate sets it to interrupted, and only an OK result changes
     * it to prepared.
     */
    private String resultAction = null;

    private void onVpnPrepareResult(int resultCode) {
        if (RESULT_OK == resultCode) {
            resultAction = PrepareReceiver.ACTION_VPN_PREPARED;
        }

        finish();
    }

    public static void prepare(@NonNull Context context, @NonNull OnVpnPrepareCallback callback) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(PrepareReceiver.ACTION_VPN_PREPARED);
        filter.addAction(PrepareReceiver.ACTION_VPN_INTERRUPTED);
        // The receiver is registered before the activity starts, so it is in place before the
        // activity can broadcast.
        LocalBroadcastManager.getInstance(context).registerReceiver(new PrepareReceiver(callback), filter);

        Intent intent = new Intent(context, VpnPrepareActivity.class);
        // Starting an activity from a context that is not an activity requires NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (REQUEST_CODE_VPN_PREPARE == requestCode) {
            onVpnPrepareResult(resultCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resultAction = PrepareReceiver.ACTION_VPN_INTERRUPTED;
        // Recreated, after a rotation say, it waits for the result of the prompt already shown.
        if (savedInstanceState != null) {
            return;
        }

        // VpnService.prepare returns null when permission is already granted; the prompt is then
        // skipped and the outcome counts as OK.
        Intent intent = VpnService.prepare(this);
        if (intent != null) {
            try {
                startActivityForResult(intent, REQUEST_CODE_VPN_PREPARE);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                finish();
            }
        } else {
            onVpnPrepareResult(RESULT_OK);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Sending from onDestroy gives exactly one outcome broadcast, however the activity
        // finishes; a destroy for recreation sends none.
        if (!isChangingConfigurations()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(resultAction));
        }
    }
}
