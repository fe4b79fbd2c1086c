package com.android.lib_vpn.error;

import com.android.lib_vpn.VpnState;

/**
 * The server could not be reached.
 */
public final class NoConnectionError extends VpnState.Error {
}
