/*
 * Supplies the location dialog's presenter from the router given at construction and four use
 * cases taken from the graph.
 */
package com.selrorex.app.di.module;

import android.support.annotation.NonNull;

import com.android.support.mvp.IViewRouter;
import com.selrorex.model.application.IApplicationUseCase;
import com.selrorex.model.config.IConfig;
import com.selrorex.model.config.IConfigUseCase;
import com.selrorex.model.events.IEventsUseCase;
import com.selrorex.model.user.IUserUseCase;
import com.selrorex.presenter.ILocationPresenter;
import com.selrorex.presenter.LocationPresenter;

import dagger.Provides;

@dagger.Module
public final class LocationViewModule {

  private final IViewRouter viewRouter;

  public LocationViewModule(@NonNull IViewRouter viewRouter) {
    this.viewRouter = viewRouter;
  }

  /**
   * There is no scope annotation, so each call creates a new LocationPresenter, and every such
   * presenter shares this module's router.
   */
  @Provides
  ILocationPresenter provideLocationPresenter(
      IEventsUseCase eventsUseCase,
      IApplicationUseCase applicationUseCase,
      IUserUseCase userUseCase,
      IConfigUseCase<IConfig> configUseCase) {
    // The presenter opens other views (the rate dialog) through the router given here.
    return new LocationPresenter<>(
        viewRouter, eventsUseCase, applicationUseCase, userUseCase, configUseCase);
  }
}
