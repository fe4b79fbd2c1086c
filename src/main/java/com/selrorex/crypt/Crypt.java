/*
 * Turns strings into prefixed Base64 XXTEA ciphertext and back, with one key and an optional
 * prefix fixed at construction. encrypt adds the prefix after encrypting, and decrypt strips it,
 * when present, before decrypting, so the two pair up for the same key and prefix.
 */
package com.selrorex.crypt;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import org.xxtea.XXTEA;

public final class Crypt implements ICrypt {

    private final String prefix;
    private final String key;

    public Crypt() {
        this("YOUR_XXTEA_KEY",
                "x04R6");
    }

    public Crypt(@NonNull String key, @Nullable String prefix) {
        this.prefix = prefix;
        this.key = key;
    }

    @Override
    public String decrypt(String data) {
        String out = data;

        // Null or empty input skips every step and is returned as it came.
        if (!TextUtils.isEmpty(out)) {
            // Input without the prefix is still decrypted whole, so unprefixed ciphertext is
            // accepted too.
            if (!TextUtils.isEmpty(prefix) && out.startsWith(prefix)) {
                out = out.substring(prefix.length());
            }

            try {
                // Any exception from Base64 decoding or decryption is logged and turns the result
                // into null instead of propagating.
                out = XXTEA.decryptBase64StringToString(out, key);
            } catch (Exception e) {
                e.printStackTrace();
                out = null;
            }
        }

        return out;
    }

    @Override
    public String encrypt(String data) {
        String out = data;

        if (!TextUtils.isEmpty(out)) {
            try {
                out = XXTEA.encryptToBase64String(out, key);
            } catch (Exception e) {
                e.printStackTrace();
                out = null;
            }

            // The prefix is added only for non-empty input, the same case in which decrypt strips
            // it.
            if (!TextUtils.isEmpty(prefix)) {
                out = prefix + out;
            }
        }

        return out;
    }
}
