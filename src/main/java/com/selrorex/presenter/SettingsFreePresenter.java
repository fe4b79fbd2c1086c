/*
 * Binds the shared settings behaviour to the free user's settings view type, so the free settings
 * screen gets a presenter of its own type.
 */
package com.selrorex.presenter;

import android.support.annotation.NonNull;

import com.selrorex.model.config.IConfig;
import com.selrorex.model.config.IConfigUseCase;
import com.selrorex.model.settings.ISettingsUseCase;
import com.selrorex.view.ISettingsFreeView;

/**
 * Settings screen of a free user: the shared settings behaviour of SettingsTypePresenter.
 */
public final class SettingsFreePresenter extends SettingsTypePresenter<ISettingsFreeView>
        implements ISettingsFreePresenter {

    /**
     * Takes the VPN-state presenter, config use case and settings use case and passes all three to
     * SettingsTypePresenter; it keeps no fields of its own.
     */
    public SettingsFreePresenter(@NonNull IVpnStatePresenter vpnStatePresenter,
                                 @NonNull IConfigUseCase<IConfig> configUseCase,
                                 @NonNull ISettingsUseCase settingsUseCase) {
        super(vpnStatePresenter, configUseCase, settingsUseCase);
    }
}
