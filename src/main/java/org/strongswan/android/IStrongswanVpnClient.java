package org.strongswan.android;

import android.support.annotation.NonNull;

/**
 * What the IPsec (strongSwan) client takes beyond the common VPN client settings.
 */
public interface IStrongswanVpnClient {

    /**
     * Sets the identity the gateway must prove (its certificate's subject) and stores it in the
     * profile.
     */
    void setRemoteId(@NonNull String remoteId);
}
