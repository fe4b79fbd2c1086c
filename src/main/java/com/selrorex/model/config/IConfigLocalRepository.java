package com.selrorex.model.config;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Stored config and the time of its last load.
 */
public interface IConfigLocalRepository<C extends IConfig> {

    /**
     * Null when nothing is stored.
     */
    @Nullable
    C getConfig();

    long getLastLoadTimeMillis();

    void setConfig(@NonNull C config);

    void setLastLoadTimeMillis(long lastLoadTimeMillis);
}
