/*
 * Keeps the current configuration in memory, starting from the locally stored copy when one exists
 * and otherwise from the default passed in. loadConfig fetches from a random domain when forced or
 * when the load interval has passed. A successful fetch saves the new config and its load time
 * locally and notifies each registered observer. A failure resets the load time so the next call
 * retries.
 */
package com.selrorex.model.config;

import android.support.annotation.NonNull;

import com.selrorex.model.ResponseCallback;

import java.util.LinkedHashSet;
import java.util.Random;
import java.util.Set;

@SuppressWarnings("WeakerAccess")
public class ConfigUseCase<C extends IConfig, T extends Config, LR extends IConfigLocalRepository<T>, RR extends IConfigRemoteRepository<T>> implements IConfigUseCase<C> {

    /**
     * LinkedHashSet keeps observers in registration order for notification and ignores duplicate
     * registrations.
     */
    protected final Set<Observer<C>> observers = new LinkedHashSet<>();
    /**
     * Start time of the last load attempt, mirrored to local storage when that attempt finishes.
     */
    private long lastLoadTimeMillis;
    protected T config;
    protected LR localRepository;
    protected RR remoteRepository;

    @SuppressWarnings("unchecked")
    public ConfigUseCase(
            @NonNull T config,
            @NonNull LR localRepository,
            @NonNull RR remoteRepository
    ) {
        this.config = config;
        this.localRepository = localRepository;
        this.remoteRepository = remoteRepository;
        // A stored config replaces the default; without one, this.config stays the default passed
        // in.
        T localConfig = localRepository.getConfig();
        if (localConfig != null) {
            this.config = localConfig;
        }
        // Uses the default config's preferences when the stored one has none; when nothing was
        // stored this assigns an object to itself.
        if (this.config.getPreferencesConfig() == null) {
            this.config.setPreferencesConfig(config.getPreferencesConfig());
        }
        lastLoadTimeMillis = localRepository.getLastLoadTimeMillis();
    }

    @SuppressWarnings("unchecked")
    private void setInternalConfig(@NonNull T config) {
        this.config = config;
        localRepository.setConfig(config);
        for (Observer<C> observer : observers) {
            observer.onConfigLoaded((C) config);
        }
    }

    @NonNull
    @SuppressWarnings("unchecked")
    @Override
    public final C getConfig() {
        return (C) config;
    }

    @Override
    public final void loadConfig(boolean force) {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: interval 3,600,000, last load 1,000,000 and now 4,000,000 gives 3,000,000
        // elapsed, so no fetch; at 4,600,000 it fetches. Setting the time before the request stops
        // repeat calls while one is pending.
        if (force || currentTimeMillis - lastLoadTimeMillis >= config.getLoadIntervalMillis()) {
            lastLoadTimeMillis = currentTimeMillis;

            String domain = config.getDomains()[new Random().nextInt(config.getDomains().length)];
            remoteRepository.getConfig(domain, new ResponseCallback<T>() {

                @Override
                public void onError(@NonNull Throwable throwable) {
                    // Resetting to 0 in memory and storage makes the next non-forced call fetch at
                    // once.
                    lastLoadTimeMillis = 0;
                    localRepository.setLastLoadTimeMillis(lastLoadTimeMillis);
                    throwable.printStackTrace();
                }

                @Override
                public void onSuccess(@NonNull T data) {
                    // Saves the current lastLoadTimeMillis, which is this attempt's start unless
                    // another attempt has since changed it.
                    localRepository.setLastLoadTimeMillis(lastLoadTimeMillis);
                    setInternalConfig(data);
                }
            });
        }
    }

    @Override
    public final void register(@NonNull Observer<C> observer) {
        observers.add(observer);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setConfig(@NonNull C config) {
        setInternalConfig((T) config);
    }

    @Override
    public final void unregister(@NonNull Observer<C> observer) {
        observers.remove(observer);
    }
}
