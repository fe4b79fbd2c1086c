package com.selrorex.model.config;

import android.support.annotation.NonNull;

/**
 * Holds the current config, loads a new one from the server and tells its observers.
 */
public interface IConfigUseCase<C extends IConfig> {

    interface Observer<C extends IConfig> {

        void onConfigLoaded(@NonNull C config);
    }

    @NonNull
    C getConfig();

    /**
     * Loads the config when its load interval has passed since the last load, or at once when
     * force is set.
     */
    void loadConfig(boolean force);

    void register(@NonNull Observer<C> observer);

    /**
     * Stores the config and tells the observers as if it had been loaded.
     */
    void setConfig(@NonNull C config);

    void unregister(@NonNull Observer<C> observer);
}
