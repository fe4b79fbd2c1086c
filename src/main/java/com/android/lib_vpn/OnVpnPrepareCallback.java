package com.android.lib_vpn;

/**
 * Outcome of VpnPrepareActivity.prepare: the system VPN permission was granted, or it was not.
 */
public interface OnVpnPrepareCallback {

    void onVpnPrepared();

    void onVpnInterrupted();
}
