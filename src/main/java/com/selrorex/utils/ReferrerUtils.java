/*
 * Builds a Play Store link for this app that carries an encrypted referrer of the form "id=<id>",
 * and decodes such a referrer back to the id.
 */
package com.selrorex.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.selrorex.crypt.ICrypt;

import java.net.URLEncoder;
import java.util.Locale;

public final class ReferrerUtils {

    private static final String UTF_8 = "UTF-8";
    private static final String FORMAT_GOOGLE_PLAY_APP_URL = "https://play.google.com/store/apps/details?id=%s";
    private static final String FORMAT_GOOGLE_PLAY_APP_REFERRER_URL =
            FORMAT_GOOGLE_PLAY_APP_URL + "&referrer=%s";

    private ReferrerUtils() {

    }

    public static String decryptReferrer(@NonNull ICrypt crypt, @NonNull String referrer) {
        referrer = crypt.decrypt(referrer);
        if (!TextUtils.isEmpty(referrer)) {
            // Keeps the text after the first '=', so "id=42" gives "42". Without '=', indexOf
            // returns -1 and the whole string is kept. A null or empty result is returned as it
            // is.
            referrer = referrer.substring(referrer.indexOf("=") + 1);
        }
        return referrer;
    }

    public static String encryptReferrer(@NonNull ICrypt crypt, @NonNull String id) {
        return crypt.encrypt(String.format(Locale.ENGLISH, "id=%s", id));
    }

    public static String getGooglePlayAppUrl(@NonNull Context context, @NonNull ICrypt crypt, @NonNull String id) {
        String url = null;

        try {
            String referrer = encryptReferrer(crypt, id);
            // The encrypted referrer is URL-encoded so it fits as one query value after
            // "&referrer=".
            referrer = URLEncoder.encode(referrer, UTF_8);
            url = String.format(Locale.ENGLISH, FORMAT_GOOGLE_PLAY_APP_REFERRER_URL,
                    context.getPackageName(), referrer);

        } catch (Exception e) {
            e.printStackTrace();
            url = String.format(Locale.ENGLISH, FORMAT_GOOGLE_PLAY_APP_URL,
                    context.getPackageName());
        }

        return url;
    }
}
