/*
 * Dagger module that builds the settings presenter from two presenters and two use cases, all of
 * which come from other bindings in the component.
 */
package com.selrorex.app.di.module;

import com.selrorex.model.analytics.IAnalyticsUseCase;
import com.selrorex.model.events.IEventsUseCase;
import com.selrorex.presenter.ISettingsPresenter;
import com.selrorex.presenter.IUserTypePresenter;
import com.selrorex.presenter.IVpnStatePresenter;
import com.selrorex.presenter.SettingsPresenter;

import dagger.Provides;

@dagger.Module
public final class SettingsViewModule {

  /**
   * This binding has no scope, so each request builds a new SettingsPresenter, with the arguments
   * passed on in the same order.
   */
  @Provides
  ISettingsPresenter provideSettingsPresenter(
      IVpnStatePresenter vpnStatePresenter,
      IUserTypePresenter vpnTypePresenter,
      IAnalyticsUseCase analyticsUseCase,
      IEventsUseCase eventsUseCase) {
    return new SettingsPresenter(vpnStatePresenter, vpnTypePresenter, analyticsUseCase, eventsUseCase);
  }
}
