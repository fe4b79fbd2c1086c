/*
 * Builds the combined analytics use case from two inputs: a Firebase-backed and a Google-backed
 * analytics use case, each pulled from its own provider and handed to AnalyticsModule. Both
 * providers are stored when the factory is built but are only invoked inside get, so nothing is
 * created until a use case is requested. Any null result from the module is turned into an
 * immediate failure rather than passed on.
 */
package com.selrorex.app.di.module;

import com.selrorex.app.model.analytics.FirebaseAnalyticsUseCase;
import com.selrorex.app.model.analytics.GoogleAnalyticsUseCase;
import com.selrorex.model.analytics.IAnalyticsUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsModule_ProvideAnalyticsUseCaseFactory
    implements Factory<IAnalyticsUseCase> {
  private final AnalyticsModule module;

  private final Provider<FirebaseAnalyticsUseCase> firebaseAnalyticsUseCaseProvider;

  private final Provider<GoogleAnalyticsUseCase> googleAnalyticsUseCaseProvider;

  public AnalyticsModule_ProvideAnalyticsUseCaseFactory(
      AnalyticsModule module,
      Provider<FirebaseAnalyticsUseCase> firebaseAnalyticsUseCaseProvider,
      Provider<GoogleAnalyticsUseCase> googleAnalyticsUseCaseProvider) {
    assert module != null;
    this.module = module;
    assert firebaseAnalyticsUseCaseProvider != null;
    this.firebaseAnalyticsUseCaseProvider = firebaseAnalyticsUseCaseProvider;
    assert googleAnalyticsUseCaseProvider != null;
    this.googleAnalyticsUseCaseProvider = googleAnalyticsUseCaseProvider;
  }

  @Override
  public IAnalyticsUseCase get() {
    // Java evaluates arguments left to right, so the Firebase provider is always asked before the
    // Google one, and any failure in the first means the second is never requested.
    return Preconditions.checkNotNull(
        module.provideAnalyticsUseCase(
            firebaseAnalyticsUseCaseProvider.get(), googleAnalyticsUseCaseProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static alternative to the constructor that only stores its arguments, so no dependency is
   * fetched at this point.
   */
  public static Factory<IAnalyticsUseCase> create(
      AnalyticsModule module,
      Provider<FirebaseAnalyticsUseCase> firebaseAnalyticsUseCaseProvider,
      Provider<GoogleAnalyticsUseCase> googleAnalyticsUseCaseProvider) {
    return new AnalyticsModule_ProvideAnalyticsUseCaseFactory(
        module, firebaseAnalyticsUseCaseProvider, googleAnalyticsUseCaseProvider);
  }
}
