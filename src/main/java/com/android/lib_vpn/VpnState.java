package com.android.lib_vpn;

import android.support.annotation.NonNull;

/**
 * State of a VPN client. byUser tells whether the transition into it was asked for by the user.
 */
public abstract class VpnState {

    private boolean byUser;

    public final boolean byUser() {
        return byUser;
    }

    public final void setByUser(boolean byUser) {
        this.byUser = byUser;
    }

    /**
     * Waiting for the system VPN permission.
     */
    public static final class Prepare extends VpnState {
    }

    public static final class Connecting extends VpnState {
        private final String status;

        public Connecting(@NonNull String status) {
            this.status = status;
        }

        @NonNull
        public String getStatus() {
            return status;
        }
    }

    public static final class Connected extends VpnState {
        private final String address;

        public Connected(@NonNull String address) {
            this.address = address;
        }

        /**
         * The server address the tunnel goes to.
         */
        @NonNull
        public String getAddress() {
            return address;
        }
    }

    public static final class Disconnected extends VpnState {
    }

    /**
     * A failure that ended (or kept from starting) the connection; subclasses tell which.
     */
    public static class Error extends VpnState {
    }
}
