/*
 * getConfig builds a new object from the stored JSON on each call. Gson.fromJson of a null string
 * returns null, so with nothing stored the result is null.
 */
package com.selrorex.model.browser_popup;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;

/**
 * Stores the config as JSON in a private preferences file named after the package plus
 * "_browser_popup". A null config removes it.
 */
public final class BrowserPopupLocalRepository implements IBrowserPopupLocalRepository {
    private static final String KEY_CONFIG = "config";

    private final SharedPreferences preferences;
    /**
     * A default Gson with no custom adapters, so the JSON keys are the field names.
     */
    private final Gson gson = new Gson();

    public BrowserPopupLocalRepository(@NonNull Context context) {
        // One file per app package, kept apart from the app's other preferences.
        preferences = context.getSharedPreferences(context.getPackageName() + "_browser_popup", Context.MODE_PRIVATE);
    }

    @Nullable
    @Override
    public IBrowserPopupConfig getConfig() {
        return gson.fromJson(preferences.getString(KEY_CONFIG, null), BrowserPopupConfig.class);
    }

    @Override
    public void setConfig(@Nullable IBrowserPopupConfig config) {
        if (config != null) {
            preferences.edit().putString(KEY_CONFIG, gson.toJson(config, BrowserPopupConfig.class)).apply();
        } else {
            // apply updates the in-memory preferences at once and writes to disk later, so a
            // getConfig right after this sees the change.
            preferences.edit().remove(KEY_CONFIG).apply();
        }
    }
}
