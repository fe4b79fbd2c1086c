/*
 * Keeps the user's type, username and password in a private SharedPreferences file named after the
 * package with a "_user" suffix. The constructor first deletes keys that are no longer read.
 * getUser then overlays stored values onto a caller-supplied default, and setUser writes all three
 * fields back asynchronously with apply.
 */
package com.selrorex.model.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.selrorex.utils.PreferencesUtils;

public final class UserLocalRepository implements IUserLocalRepository {
    private static final String KEY_TYPE = "type";
    private static final String KEY_FREE_USERNAME = "free-username";
    private static final String KEY_FREE_PASSWORD = "free-password";

    private final SharedPreferences preferences;

    public UserLocalRepository(@NonNull Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_user", Context.MODE_PRIVATE);
        upgrade(preferences);
    }

    /**
     * Returns the default when no type is stored or the stored name matches no UserType constant,
     * such as "GOLD".
     */
    private UserType getType(@NonNull UserType defaultUserType) {
        if (preferences.contains(KEY_TYPE)) {
            try {
                return UserType.valueOf(preferences.getString(KEY_TYPE, null));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return defaultUserType;
    }

    /**
     * Each remove call receives the editor from the previous call and returns the one to carry
     * forward; apply runs only when the final editor is non-null.
     */
    private void upgrade(@NonNull SharedPreferences preferences) {
        SharedPreferences.Editor editor = PreferencesUtils.remove(preferences, "premium-username", null);
        editor = PreferencesUtils.remove(preferences, "premium-password", editor);
        editor = PreferencesUtils.remove(preferences, "traffic-limit", editor);
        editor = PreferencesUtils.remove(preferences, "traffic-used", editor);
        editor = PreferencesUtils.remove(preferences, "timer-enabled", editor);
        if (null != editor) {
            editor.apply();
        }
    }

    /**
     * Mutates and returns the passed instance rather than creating a new User; each field keeps
     * its default when its key is absent.
     */
    @Override
    public User getUser(@NonNull User defaultUser) {
        defaultUser.setType(getType(defaultUser.getType()));
        defaultUser.setUsername(preferences.getString(KEY_FREE_USERNAME, defaultUser.getUsername()));
        defaultUser.setPassword(preferences.getString(KEY_FREE_PASSWORD, defaultUser.getPassword()));
        return defaultUser;
    }

    @Override
    public void setUser(@NonNull User user) {
        SharedPreferences.Editor editor = preferences.edit();
        // Stored by enum name so getType can restore it with valueOf.
        editor.putString(KEY_TYPE, user.getType().name());
        editor.putString(KEY_FREE_USERNAME, user.getUsername());
        editor.putString(KEY_FREE_PASSWORD, user.getPassword());
        editor.apply();
    }
}
