/*
 * Turns LocationViewModule's presenter method into a Factory. The constructor stores the module
 * and one provider per parameter. Each get() pulls a value from every provider in parameter order,
 * calls the module, and rejects a null result with NullPointerException. create is a static
 * shortcut for the constructor.
 */
package com.selrorex.app.di.module;

import com.selrorex.model.application.IApplicationUseCase;
import com.selrorex.model.config.IConfig;
import com.selrorex.model.config.IConfigUseCase;
import com.selrorex.model.events.IEventsUseCase;
import com.selrorex.model.user.IUserUseCase;
import com.selrorex.presenter.ILocationPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies ILocationPresenter from LocationViewModule and four use cases of the application
 * graph.
 */
public final class LocationViewModule_ProvideLocationPresenterFactory
    implements Factory<ILocationPresenter> {
  private final LocationViewModule module;

  private final Provider<IEventsUseCase> eventsUseCaseProvider;

  private final Provider<IApplicationUseCase> applicationUseCaseProvider;

  private final Provider<IUserUseCase> userUseCaseProvider;

  private final Provider<IConfigUseCase<IConfig>> configUseCaseProvider;

  public LocationViewModule_ProvideLocationPresenterFactory(
      LocationViewModule module,
      Provider<IEventsUseCase> eventsUseCaseProvider,
      Provider<IApplicationUseCase> applicationUseCaseProvider,
      Provider<IUserUseCase> userUseCaseProvider,
      Provider<IConfigUseCase<IConfig>> configUseCaseProvider) {
    // These asserts are checked only when assertions are enabled; otherwise a null provider goes
    // unnoticed until the first get().
    assert module != null;
    this.module = module;
    assert eventsUseCaseProvider != null;
    this.eventsUseCaseProvider = eventsUseCaseProvider;
    assert applicationUseCaseProvider != null;
    this.applicationUseCaseProvider = applicationUseCaseProvider;
    assert userUseCaseProvider != null;
    this.userUseCaseProvider = userUseCaseProvider;
    assert configUseCaseProvider != null;
    this.configUseCaseProvider = configUseCaseProvider;
  }

  /**
   * Nothing is cached here, so two get() calls produce two presenters; a graph that needs one
   * presenter per screen must wrap this factory in a memoizing provider such as DoubleCheck.
   */
  @Override
  public ILocationPresenter get() {
    return Preconditions.checkNotNull(
        module.provideLocationPresenter(
            eventsUseCaseProvider.get(),
            applicationUseCaseProvider.get(),
            userUseCaseProvider.get(),
            configUseCaseProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Takes the same arguments as the constructor, in the same order, and adds nothing else.
   */
  public static Factory<ILocationPresenter> create(
      LocationViewModule module,
      Provider<IEventsUseCase> eventsUseCaseProvider,
      Provider<IApplicationUseCase> applicationUseCaseProvider,
      Provider<IUserUseCase> userUseCaseProvider,
      Provider<IConfigUseCase<IConfig>> configUseCaseProvider) {
    return new LocationViewModule_ProvideLocationPresenterFactory(
        module, eventsUseCaseProvider, applicationUseCaseProvider, userUseCaseProvider,
        configUseCaseProvider);
  }
}
