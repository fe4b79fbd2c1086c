/*
 * Stateless Dagger module that builds a new SettingsTrialPresenter from the VPN state presenter
 * and the config and settings use cases each time the trial settings presenter is requested.
 */
package com.selrorex.app.di.module;

import com.selrorex.model.config.IConfig;
import com.selrorex.model.config.IConfigUseCase;
import com.selrorex.model.settings.ISettingsUseCase;
import com.selrorex.presenter.ISettingsTrialPresenter;
import com.selrorex.presenter.IVpnStatePresenter;
import com.selrorex.presenter.SettingsTrialPresenter;

import dagger.Provides;

@dagger.Module
public final class SettingsTrialViewModule {

  @Provides
  ISettingsTrialPresenter provideSettingsTrialPresenter(
      IVpnStatePresenter vpnStatePresenter,
      IConfigUseCase<IConfig> configUseCase,
      ISettingsUseCase settingsUseCase) {
    return new SettingsTrialPresenter(vpnStatePresenter, configUseCase, settingsUseCase);
  }
}
