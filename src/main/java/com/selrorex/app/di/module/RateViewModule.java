/*
 * Stateless Dagger module that builds a new RatePresenter from the events and application use
 * cases whenever the rate presenter is requested.
 */
package com.selrorex.app.di.module;

import com.selrorex.model.application.IApplicationUseCase;
import com.selrorex.model.events.IEventsUseCase;
import com.selrorex.presenter.IRatePresenter;
import com.selrorex.presenter.RatePresenter;

import dagger.Provides;

@dagger.Module
public final class RateViewModule {

  @Provides
  IRatePresenter provideRatePresenter(
      IEventsUseCase eventsUseCase, IApplicationUseCase applicationUseCase) {
    return new RatePresenter(eventsUseCase, applicationUseCase);
  }
}
