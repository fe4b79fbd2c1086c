/*
 * Stand-in for the strongSwan engine library (org.strongswan.android.logic.TrustedCertificateManager):
 * the CA certificates the engine trusts, read from the app's own "LocalCertificateStore" KeyStore
 * (system CA stores are not read).
 */
package org.strongswan.android.logic;

import android.util.Log;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class TrustedCertificateManager {
    private static final String TAG = "TrustedCertificateManager";
    private static final String LOCAL_STORE = "LocalCertificateStore";

    private static final TrustedCertificateManager instance = new TrustedCertificateManager();

    private Map<String, X509Certificate> certificates = new HashMap<>();
    private boolean loaded;

    private TrustedCertificateManager() {
    }

    public static TrustedCertificateManager getInstance() {
        return instance;
    }

    /**
     * Reads the certificates again, so entries added to the store since are seen.
     */
    public TrustedCertificateManager load() {
        Map<String, X509Certificate> read = new HashMap<>();
        try {
            KeyStore store = KeyStore.getInstance(LOCAL_STORE);
            store.load(null, null);
            Enumeration<String> aliases = store.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                Certificate cert = store.getCertificate(alias);
                if (cert instanceof X509Certificate) {
                    read.put(alias, (X509Certificate) cert);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "load", e);
        }
        synchronized (this) {
            certificates = read;
            loaded = true;
        }
        return this;
    }

    /**
     * The trusted CA certificate of the alias, or null; reads the store first if never read.
     */
    public X509Certificate getCACertificateFromAlias(String alias) {
        synchronized (this) {
            if (loaded) {
                return alias != null ? certificates.get(alias) : null;
            }
        }
        load();
        synchronized (this) {
            return alias != null ? certificates.get(alias) : null;
        }
    }
}
