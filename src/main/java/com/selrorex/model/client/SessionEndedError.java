package com.selrorex.model.client;

import com.android.lib_vpn.VpnState;

/**
 * The free session ran out and the connection was ended; carries how long the session lasted.
 */
public final class SessionEndedError extends VpnState.Error {

    private final long duration;

    public SessionEndedError(long duration) {
        this.duration = duration;
    }

    /**
     * Session length in milliseconds.
     */
    public long getDuration() {
        return duration;
    }
}
