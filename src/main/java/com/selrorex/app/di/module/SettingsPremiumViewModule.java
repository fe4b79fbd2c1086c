/*
 * Stateless Dagger module that builds a new SettingsPremiumPresenter from the VPN state presenter
 * and the config and settings use cases each time the premium settings presenter is requested.
 */
package com.selrorex.app.di.module;

import com.selrorex.model.config.IConfig;
import com.selrorex.model.config.IConfigUseCase;
import com.selrorex.model.settings.ISettingsUseCase;
import com.selrorex.presenter.ISettingsPremiumPresenter;
import com.selrorex.presenter.IVpnStatePresenter;
import com.selrorex.presenter.SettingsPremiumPresenter;

import dagger.Provides;

@dagger.Module
public final class SettingsPremiumViewModule {

  @Provides
  ISettingsPremiumPresenter provideSettingsPremiumPresenter(
      IVpnStatePresenter vpnStatePresenter,
      IConfigUseCase<IConfig> configUseCase,
      ISettingsUseCase settingsUseCase) {
    return new SettingsPremiumPresenter(vpnStatePresenter, configUseCase, settingsUseCase);
  }
}
