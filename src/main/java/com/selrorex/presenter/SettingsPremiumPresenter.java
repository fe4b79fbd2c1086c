/*
 * Binds the shared settings behaviour to the premium user's settings view type, so the premium
 * settings screen gets a presenter of its own type.
 */
package com.selrorex.presenter;

import android.support.annotation.NonNull;

import com.selrorex.model.config.IConfig;
import com.selrorex.model.config.IConfigUseCase;
import com.selrorex.model.settings.ISettingsUseCase;
import com.selrorex.view.ISettingsPremiumView;

/**
 * Settings screen of a premium user: the shared settings behaviour of SettingsTypePresenter.
 */
public final class SettingsPremiumPresenter extends SettingsTypePresenter<ISettingsPremiumView>
        implements ISettingsPremiumPresenter {

    /**
     * Takes the VPN-state presenter, config use case and settings use case and passes all three to
     * SettingsTypePresenter; it keeps no fields of its own.
     */
    public SettingsPremiumPresenter(@NonNull IVpnStatePresenter vpnStatePresenter,
                                    @NonNull IConfigUseCase<IConfig> configUseCase,
                                    @NonNull ISettingsUseCase settingsUseCase) {
        super(vpnStatePresenter, configUseCase, settingsUseCase);
    }
}
