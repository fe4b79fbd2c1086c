/*
 * Static helpers that start external activities: a browser for a URL, a plain-text share chooser
 * and the app's Play Store page. They also build a "what is my IP" URL carrying encrypted query
 * data when the VPN is connected.
 */
package com.selrorex.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.lib_vpn.VpnState;
import com.selrorex.crypt.ICrypt;
import com.selrorex.model.application.ILocation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public final class NavigationUtils {

    private static final String FORMAT_GOOGLE_PLAY_APP_DETAILS_URL = "https://play.google.com/store/apps/details?id=%s";
    /**
     * Holds the VPN address, the location code and the current time in milliseconds.
     */
    private static final String FORMAT_WHAT_IS_MY_IP_QUERY = "ip=%s&code=%s&timestamp=%d";

    private NavigationUtils() {

    }

    public static String getWhatIsMyIpUrl(@NonNull ICrypt crypt,
                                          @NonNull String url,
                                          @NonNull VpnState vpnState,
                                          @Nullable ILocation location) {
        // In any state other than Connected, the URL is returned unchanged.
        if (vpnState instanceof VpnState.Connected) {
            String ip = ((VpnState.Connected) vpnState).getAddress();
            String code;
            if (location != null) {
                // A missing location or a null code both give an empty code.
                code = location.getCode() != null ? location.getCode() : "";
            } else {
                code = "";
            }
            String query = String.format(Locale.ENGLISH, FORMAT_WHAT_IS_MY_IP_QUERY, ip, code,
                    System.currentTimeMillis());
            try {
                url += "?data=" + URLEncoder.encode(crypt.encrypt(query), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    public static void openBrowser(@NonNull Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!url.startsWith("http")) {
            url = "http://" + url;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a context that is
        // not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A failure such as no app handling the intent is only printed.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void share(@NonNull Context context, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // API 21 and later use FLAG_ACTIVITY_NEW_DOCUMENT, and older versions use the deprecated
        // flag below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        } else {
            // noinspection deprecation
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        }

        intent.putExtra(Intent.EXTRA_TEXT, message);
        // The chooser is titled with the app's label. setFlags replaces any flags on the chooser
        // intent with NEW_TASK. Unlike openBrowser, startActivity here is not wrapped in a try.
        Intent sendIntent = Intent.createChooser(intent, context.getApplicationInfo().loadLabel(context.getPackageManager()));
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(sendIntent);
    }

    public static void showGooglePlayRateView(@NonNull Context context) {
        // Opens the Play Store page for this app's package through openBrowser.
        openBrowser(context, String.format(Locale.ENGLISH, FORMAT_GOOGLE_PLAY_APP_DETAILS_URL, context.getPackageName()));
    }
}
