/*
 * Static logging wrapper that writes debug and error messages to Logcat under one tag set by init.
 * While the tag is null, both methods drop every message.
 */
package com.selrorex.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

public final class LoggerUtils {

    @Nullable
    private static String tag;

    private LoggerUtils() {

    }

    public static void debug(@NonNull String message) {
        if (tag != null) {
            Log.d(tag, message);
        }
    }

    public static void error(@NonNull String message, @Nullable Throwable error) {
        if (tag != null) {
            // The three-argument form is used only when there is a throwable, so its stack trace
            // is logged with the message.
            if (error == null) {
                Log.e(tag, message);
            } else {
                Log.e(tag, message, error);
            }
        }
    }

    /**
     * Can be called again to change the tag, or with null to silence logging.
     */
    public static void init(@Nullable String tag) {
        LoggerUtils.tag = tag;
    }
}
