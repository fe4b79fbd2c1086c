/*
 * Stateless Dagger module that builds a new SettingsFreePresenter from the VPN state presenter and
 * the config and settings use cases on each request; its parameter list matches the premium and
 * trial settings modules.
 */
package com.selrorex.app.di.module;

import com.selrorex.model.config.IConfig;
import com.selrorex.model.config.IConfigUseCase;
import com.selrorex.model.settings.ISettingsUseCase;
import com.selrorex.presenter.ISettingsFreePresenter;
import com.selrorex.presenter.IVpnStatePresenter;
import com.selrorex.presenter.SettingsFreePresenter;

import dagger.Provides;

@dagger.Module
public final class SettingsFreeViewModule {

  @Provides
  ISettingsFreePresenter provideSettingsFreePresenter(
      IVpnStatePresenter vpnStatePresenter,
      IConfigUseCase<IConfig> configUseCase,
      ISettingsUseCase settingsUseCase) {
    return new SettingsFreePresenter(vpnStatePresenter, configUseCase, settingsUseCase);
  }
}
