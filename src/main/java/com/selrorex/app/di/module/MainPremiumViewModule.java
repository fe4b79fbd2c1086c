/*
 * Dagger module that builds the premium main presenter from a router supplied when the module is
 * created and seven bindings drawn from the graph.
 */
package com.selrorex.app.di.module;

import android.support.annotation.NonNull;

import com.android.support.mvp.IViewRouter;
import com.selrorex.model.analytics.IAnalyticsUseCase;
import com.selrorex.model.application.IApplicationUseCase;
import com.selrorex.model.client.IVpnClientUseCase;
import com.selrorex.model.config.IConfig;
import com.selrorex.model.config.IConfigUseCase;
import com.selrorex.model.events.IEventsUseCase;
import com.selrorex.model.user.IUserUseCase;
import com.selrorex.presenter.IMainTypePresenter;
import com.selrorex.presenter.IVpnStatePresenter;
import com.selrorex.presenter.MainPremiumPresenter;
import com.selrorex.view.IMainTypeView;

import dagger.Provides;

@dagger.Module
public final class MainPremiumViewModule {

  /**
   * Fixed at construction; every presenter this module provides receives this same router
   * instance.
   */
  private final IViewRouter viewRouter;

  public MainPremiumViewModule(@NonNull IViewRouter viewRouter) {
    this.viewRouter = viewRouter;
  }

  /**
   * No scope annotation, so each request for the presenter calls this method again and gets a new
   * MainPremiumPresenter.
   */
  @Provides
  IMainTypePresenter<IMainTypeView> provideMainPremiumPresenter(
      IVpnStatePresenter vpnStatePresenter,
      IAnalyticsUseCase analyticsUseCase,
      IEventsUseCase eventsUseCase,
      IApplicationUseCase applicationUseCase,
      IConfigUseCase<IConfig> configUseCase,
      IUserUseCase userUseCase,
      IVpnClientUseCase clientUseCase) {
    // No ads for premium users: unlike the free and trial modules, no ads use case is taken.
    return new MainPremiumPresenter<>(
        viewRouter,
        vpnStatePresenter,
        analyticsUseCase,
        eventsUseCase,
        applicationUseCase,
        configUseCase,
        userUseCase,
        clientUseCase);
  }
}
