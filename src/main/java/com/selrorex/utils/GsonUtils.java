/*
 * Reads single members of a Gson JsonObject as boolean, int, long or String. Each typed getter
 * first goes through get, which turns both a missing key and an explicit JSON null into Java null.
 * It then either converts the element with Gson or returns the default, and the two-argument
 * overloads pass false, 0, 0L or null as that default.
 */
package com.selrorex.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads a member of a JSON object as a primitive; a missing or JSON null member gives the default
 * (null, 0 or false when none is passed).
 */
public final class GsonUtils {

    /**
     * Private, so the class is only used through its static methods.
     */
    private GsonUtils() {

    }

    @Nullable
    private static JsonElement get(@NonNull JsonObject object, @NonNull String key) {
        JsonElement element = object.get(key);
        // object.get gives null for a missing key but a JsonNull element for a key mapped to null;
        // folding both into null lets each getter test one case. Example: for {"a":null}, both "a"
        // and "b" return null here.
        return element == null || element.isJsonNull() ? null : element;
    }

    public static boolean getAsBoolean(@NonNull JsonObject object, @NonNull String key) {
        return getAsBoolean(object, key, false);
    }

    public static boolean getAsBoolean(@NonNull JsonObject object, @NonNull String key, boolean defaultValue) {
        JsonElement element = get(object, key);
        // Only absence and JSON null reach the default. A present member is converted by Gson, so
        // a value it cannot read as the requested type throws instead of falling back.
        return element != null ? element.getAsBoolean() : defaultValue;
    }

    public static int getAsInt(@NonNull JsonObject object, @NonNull String key) {
        return getAsInt(object, key, 0);
    }

    public static int getAsInt(@NonNull JsonObject object, @NonNull String key, int defaultValue) {
        JsonElement element = get(object, key);
        // Example: {"n":7} gives 7 for "n", while {"n":null} or a missing "n" gives the default, 0
        // through the two-argument overload.
        return element != null ? element.getAsInt() : defaultValue;
    }

    public static long getAsLong(@NonNull JsonObject object, @NonNull String key) {
        return getAsLong(object, key, 0L);
    }

    public static long getAsLong(@NonNull JsonObject object, @NonNull String key, long defaultValue) {
        JsonElement element = get(object, key);
        return element != null ? element.getAsLong() : defaultValue;
    }

    @Nullable
    public static String getAsString(@NonNull JsonObject object, @NonNull String key) {
        return getAsString(object, key, null);
    }

    @Nullable
    public static String getAsString(@NonNull JsonObject object, @NonNull String key, @Nullable String defaultValue) {
        JsonElement element = get(object, key);
        // Gson returns a numeric or boolean primitive as its text, so {"v":5} gives "5" rather
        // than the default.
        return element != null ? element.getAsString() : defaultValue;
    }
}
