package com.selrorex.model.config;

import android.support.annotation.NonNull;

import com.selrorex.model.ResponseCallback;

/**
 * Asks the config server of the given domain for the config.
 */
public interface IConfigRemoteRepository<C extends IConfig> {

    void getConfig(@NonNull String domain, @NonNull ResponseCallback<C> callback);
}
