/*
 * Supplies the events use case by asking EventsModule for it and refusing a null result.
 */
package com.selrorex.app.di.module;

import com.selrorex.model.events.IEventsUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EventsModule_ProvideEventsUseCaseFactory implements Factory<IEventsUseCase> {
  private final EventsModule module;

  public EventsModule_ProvideEventsUseCaseFactory(EventsModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public IEventsUseCase get() {
    // No dependencies are resolved here, because the module method takes no arguments; a null
    // return throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideEventsUseCase(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IEventsUseCase> create(EventsModule module) {
    return new EventsModule_ProvideEventsUseCaseFactory(module);
  }
}
