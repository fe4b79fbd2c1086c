package com.android.lib_vpn.error;

import com.android.lib_vpn.VpnState;

/**
 * The VPN backend could not be set up on this device.
 */
public final class NotInitializedError extends VpnState.Error {
}
