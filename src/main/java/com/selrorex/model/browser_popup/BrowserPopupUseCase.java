/*
 * Keeps the current config in a field loaded once at construction, and writes every change through
 * to local storage. The domain is not kept here; it is only passed on to the remote repository.
 */
package com.selrorex.model.browser_popup;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Starts from the stored config, stores each new one and points the remote repository at the
 * user service domain.
 */
public final class BrowserPopupUseCase implements IBrowserPopupUseCase {

    private final IBrowserPopupLocalRepository localRepository;
    private final IBrowserPopupRemoteRepository remoteRepository;
    @Nullable
    private IBrowserPopupConfig config;

    public BrowserPopupUseCase(@NonNull IBrowserPopupLocalRepository localRepository,
                               @NonNull IBrowserPopupRemoteRepository remoteRepository) {
        this.localRepository = localRepository;
        this.remoteRepository = remoteRepository;
        // Loaded in the constructor, so a config stored in an earlier run is in place before any
        // setConfig. It is null when nothing was stored.
        this.config = localRepository.getConfig();
    }

    @Override
    public void setConfig(@Nullable IBrowserPopupConfig config) {
        // A null config clears both the field and the stored copy.
        this.config = config;
        localRepository.setConfig(config);
    }

    @Override
    public void setDomain(@NonNull String domain) {
        remoteRepository.setDomain(domain);
    }
}
