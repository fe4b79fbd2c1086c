/*
 * Builds the rate presenter on each get() by reading the events and application use case providers
 * and passing them to RateViewModule.provideRatePresenter; no result is kept between calls.
 */
package com.selrorex.app.di.module;

import com.selrorex.model.application.IApplicationUseCase;
import com.selrorex.model.events.IEventsUseCase;
import com.selrorex.presenter.IRatePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies IRatePresenter from RateViewModule and the events and application use cases.
 */
public final class RateViewModule_ProvideRatePresenterFactory implements Factory<IRatePresenter> {
  private final RateViewModule module;

  private final Provider<IEventsUseCase> eventsUseCaseProvider;

  private final Provider<IApplicationUseCase> applicationUseCaseProvider;

  public RateViewModule_ProvideRatePresenterFactory(
      RateViewModule module,
      Provider<IEventsUseCase> eventsUseCaseProvider,
      Provider<IApplicationUseCase> applicationUseCaseProvider) {
    // Enforced only when assertions are enabled; otherwise a null is stored and first fails inside
    // get().
    assert module != null;
    this.module = module;
    assert eventsUseCaseProvider != null;
    this.eventsUseCaseProvider = eventsUseCaseProvider;
    assert applicationUseCaseProvider != null;
    this.applicationUseCaseProvider = applicationUseCaseProvider;
  }

  /**
   * Events are read before application. An exception from a provider, or a null from the module,
   * means no presenter is returned.
   */
  @Override
  public IRatePresenter get() {
    return Preconditions.checkNotNull(
        module.provideRatePresenter(eventsUseCaseProvider.get(), applicationUseCaseProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Takes the constructor's arguments in the same order and returns a new factory on each call.
   */
  public static Factory<IRatePresenter> create(
      RateViewModule module,
      Provider<IEventsUseCase> eventsUseCaseProvider,
      Provider<IApplicationUseCase> applicationUseCaseProvider) {
    return new RateViewModule_ProvideRatePresenterFactory(
        module, eventsUseCaseProvider, applicationUseCaseProvider);
  }
}
