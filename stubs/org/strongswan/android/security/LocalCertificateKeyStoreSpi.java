/*
 * Stand-in for the strongSwan engine library
 * (org.strongswan.android.security.LocalCertificateKeyStoreSpi): the "LocalCertificateStore"
 * KeyStore. It holds certificate entries only, in memory, shared by all its instances; a
 * certificate stored without an alias gets "local:" and the SHA-1 of its encoding as alias.
 */
package org.strongswan.android.security;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

public class LocalCertificateKeyStoreSpi extends KeyStoreSpi {
    private static final String ALIAS_PREFIX = "local:";
    /**
     * Entries live only in this static map, so all instances share them and they are lost when the
     * process ends, unlike strongSwan's store, which keeps each certificate in a file in the app's
     * private storage and finds it again after a restart.
     */
    private static final Map<String, Certificate> certificates = new LinkedHashMap<>();
    private static final Map<String, Date> dates = new LinkedHashMap<>();

    private static String aliasOf(Certificate cert) throws KeyStoreException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(cert.getEncoded());
            StringBuilder sb = new StringBuilder(ALIAS_PREFIX);
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new KeyStoreException(e);
        }
    }

    @Override
    public Key engineGetKey(String alias, char[] password) {
        return null;
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
        return null;
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
        synchronized (certificates) {
            return certificates.get(alias);
        }
    }

    @Override
    public Date engineGetCreationDate(String alias) {
        synchronized (certificates) {
            return dates.get(alias);
        }
    }

    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
        throw new KeyStoreException("Only certificate entries can be stored");
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
        throw new KeyStoreException("Only certificate entries can be stored");
    }

    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
        if (cert == null) {
            throw new KeyStoreException("No certificate");
        }
        // The store names its entries itself: any alias given is replaced by the certificate's.
        String own = aliasOf(cert);
        synchronized (certificates) {
            certificates.put(own, cert);
            dates.put(own, new Date());
        }
    }

    @Override
    public void engineDeleteEntry(String alias) {
        synchronized (certificates) {
            certificates.remove(alias);
            dates.remove(alias);
        }
    }

    @Override
    public Enumeration<String> engineAliases() {
        synchronized (certificates) {
            return Collections.enumeration(new java.util.ArrayList<>(certificates.keySet()));
        }
    }

    @Override
    public boolean engineContainsAlias(String alias) {
        synchronized (certificates) {
            return certificates.containsKey(alias);
        }
    }

    @Override
    public int engineSize() {
        synchronized (certificates) {
            return certificates.size();
        }
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
        return false;
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
        return engineContainsAlias(alias);
    }

    @Override
    public String engineGetCertificateAlias(Certificate cert) {
        synchronized (certificates) {
            for (Map.Entry<String, Certificate> entry : certificates.entrySet()) {
                if (entry.getValue().equals(cert)) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    @Override
    public void engineStore(OutputStream stream, char[] password) {
        // Held in memory only: nothing to write.
    }

    @Override
    public void engineLoad(InputStream stream, char[] password) {
        // Held in memory only: the entries are there from the start.
    }
}
