/*
 * Stores one configuration and the time of its last load in SharedPreferences. The configuration
 * is saved as Gson JSON encrypted by the shared ICrypt and read back into the class named by the
 * ConfigClass annotation on the runtime class. A stored layout version is checked on construction,
 * and a mismatch zeroes the load time so that the next non-forced load fetches again.
 */
package com.selrorex.model.config;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.selrorex.crypt.ICrypt;

import java.lang.reflect.Type;

@SuppressWarnings("WeakerAccess")
public class ConfigLocalRepository<C extends Config> extends ConfigRepository implements IConfigLocalRepository<C> {

    /**
     * Storage layout number; changing it makes existing installs reset their last load time once.
     */
    private static final int VERSION = 2;

    private static final String KEY_VERSION = "version";
    private static final String KEY_LAST_LOAD_TIME = "lastLoadTime";
    private static final String KEY_CONFIG = "config";

    protected final SharedPreferences storage;

    public ConfigLocalRepository(@NonNull ICrypt crypt, @NonNull SharedPreferences storage) {
        super(crypt);
        this.storage = storage;
        if (storage.contains(KEY_VERSION)) {
            // Stored data has another storage version: reset the load time so the config is reloaded
            if (storage.getInt(KEY_VERSION, VERSION) != VERSION) {
                storage.edit()
                        .putInt(KEY_VERSION, VERSION)
                        .putLong(KEY_LAST_LOAD_TIME, 0)
                        .apply();
            }
        } else {
            // First run: only the version is stamped, and getLastLoadTimeMillis returns its
            // default of 0 until a load completes.
            storage.edit().putInt(KEY_VERSION, VERSION).apply();
        }
    }

    @Override
    public final C getConfig() {
        // Reads the encrypted string (null when nothing was saved), decrypts it and parses it into
        // the type from the runtime class's ConfigClass annotation, which must be present;
        // ConfigUseCase treats a null result as no stored config.
        return gson.fromJson(crypt.decrypt(storage.getString(KEY_CONFIG, null)), (Type) getClass().getAnnotation(ConfigClass.class).value());
    }

    @Override
    public final long getLastLoadTimeMillis() {
        return storage.getLong(KEY_LAST_LOAD_TIME, 0);
    }

    @Override
    public final void setConfig(@NonNull C config) {
        // Mirrors getConfig: serializes with the same annotated type, encrypts and saves; apply()
        // updates the in-memory preferences at once and writes to disk in the background.
        storage.edit().putString(KEY_CONFIG, crypt.encrypt(gson.toJson(config, getClass().getAnnotation(ConfigClass.class).value()))).apply();
    }

    @Override
    public final void setLastLoadTimeMillis(long lastLoadTimeMillis) {
        storage.edit().putLong(KEY_LAST_LOAD_TIME, lastLoadTimeMillis).apply();
    }
}
