/*
 * Supplies the free-tier main fragment's presenter. It combines the router fixed at construction
 * with the VPN state presenter and the ads, analytics, events, application, config, user and VPN
 * client use cases from the graph.
 */
package com.selrorex.app.di.module;

import android.support.annotation.NonNull;

import com.android.support.mvp.IViewRouter;
import com.selrorex.model.ads.IAdsUseCase;
import com.selrorex.model.analytics.IAnalyticsUseCase;
import com.selrorex.model.application.IApplicationUseCase;
import com.selrorex.model.client.IVpnClientUseCase;
import com.selrorex.model.config.IConfig;
import com.selrorex.model.config.IConfigUseCase;
import com.selrorex.model.events.IEventsUseCase;
import com.selrorex.model.user.IUserUseCase;
import com.selrorex.presenter.IMainFreePresenter;
import com.selrorex.presenter.IVpnStatePresenter;
import com.selrorex.presenter.MainFreePresenter;

import dagger.Provides;

@dagger.Module
public final class MainFreeViewModule {

  /**
   * Set once by the constructor and passed to every presenter this module makes.
   */
  private final IViewRouter viewRouter;

  public MainFreeViewModule(@NonNull IViewRouter viewRouter) {
    this.viewRouter = viewRouter;
  }

  /**
   * There is no scope annotation, so each request builds a new MainFreePresenter; the arguments
   * follow the router in the same order as this method's parameters.
   */
  @Provides
  IMainFreePresenter provideMainFreePresenter(
      IVpnStatePresenter vpnStatePresenter,
      IAdsUseCase adsUseCase,
      IAnalyticsUseCase analyticsUseCase,
      IEventsUseCase eventsUseCase,
      IApplicationUseCase applicationUseCase,
      IConfigUseCase<IConfig> configUseCase,
      IUserUseCase userUseCase,
      IVpnClientUseCase clientUseCase) {
    // The router is the activity the fragment is attached to; the presenter opens views through it.
    return new MainFreePresenter<>(
        viewRouter,
        vpnStatePresenter,
        adsUseCase,
        analyticsUseCase,
        eventsUseCase,
        applicationUseCase,
        configUseCase,
        userUseCase,
        clientUseCase);
  }
}
