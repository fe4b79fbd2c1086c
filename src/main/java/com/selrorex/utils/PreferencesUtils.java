package com.selrorex.utils;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Helpers for SharedPreferences.
 */
public final class PreferencesUtils {

    private PreferencesUtils() {

    }

    /**
     * Removes the key through the given editor, opening one if none is given yet; a key that is
     * not stored changes nothing. The caller applies the returned editor, which is null while
     * nothing had to be removed.
     */
    @Nullable
    public static SharedPreferences.Editor remove(@NonNull SharedPreferences preferences,
                                                  @NonNull String key,
                                                  @Nullable SharedPreferences.Editor editor) {
        if (preferences.contains(key)) {
            if (editor == null) {
                editor = preferences.edit();
            }
            editor.remove(key);
        }
        return editor;
    }
}
