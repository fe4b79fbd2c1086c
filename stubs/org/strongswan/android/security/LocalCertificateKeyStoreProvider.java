/*
 * Stand-in for the strongSwan engine library
 * (org.strongswan.android.security.LocalCertificateKeyStoreProvider): a security provider of the
 * "LocalCertificateStore" KeyStore, the app's own trusted CA certificates, held in memory.
 */
package org.strongswan.android.security;

import java.security.Provider;

public class LocalCertificateKeyStoreProvider extends Provider {
    private static final long serialVersionUID = 3515038332469843219L;

    @SuppressWarnings("deprecation")
    public LocalCertificateKeyStoreProvider() {
        super("LocalCertificateKeyStoreProvider", 1.0, "KeyStore of the app's own CA certificates");
        put("KeyStore.LocalCertificateStore", LocalCertificateKeyStoreSpi.class.getName());
    }
}
