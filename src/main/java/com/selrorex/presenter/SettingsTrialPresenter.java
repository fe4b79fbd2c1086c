/*
 * Binds the shared settings behaviour to the trial user's settings view type, so the trial
 * settings screen gets a presenter of its own type.
 */
package com.selrorex.presenter;

import android.support.annotation.NonNull;

import com.selrorex.model.config.IConfig;
import com.selrorex.model.config.IConfigUseCase;
import com.selrorex.model.settings.ISettingsUseCase;
import com.selrorex.view.ISettingsTrialView;

/**
 * Settings screen of a trial user: the shared settings behaviour of SettingsTypePresenter.
 */
public final class SettingsTrialPresenter extends SettingsTypePresenter<ISettingsTrialView>
        implements ISettingsTrialPresenter {

    /**
     * Takes the VPN-state presenter, config use case and settings use case and passes all three to
     * SettingsTypePresenter; it keeps no fields of its own.
     */
    public SettingsTrialPresenter(@NonNull IVpnStatePresenter vpnStatePresenter,
                                  @NonNull IConfigUseCase<IConfig> configUseCase,
                                  @NonNull ISettingsUseCase settingsUseCase) {
        super(vpnStatePresenter, configUseCase, settingsUseCase);
    }
}
