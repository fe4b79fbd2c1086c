/*
 * Builds the application use case by first fetching the repository from its provider and then
 * passing it to ApplicationModule. The repository is requested only inside get, so the order is
 * always repository first, then use case. A null from the module fails immediately instead of
 * reaching callers.
 */
package com.selrorex.app.di.module;

import com.selrorex.model.application.IApplicationRepository;
import com.selrorex.model.application.IApplicationUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideApplicationUseCaseFactory
    implements Factory<IApplicationUseCase> {
  private final ApplicationModule module;

  private final Provider<IApplicationRepository> repositoryProvider;

  public ApplicationModule_ProvideApplicationUseCaseFactory(
      ApplicationModule module, Provider<IApplicationRepository> repositoryProvider) {
    assert module != null;
    this.module = module;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public IApplicationUseCase get() {
    // If the repository provider throws, the module method is never reached and no use case is
    // built.
    return Preconditions.checkNotNull(
        module.provideApplicationUseCase(repositoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IApplicationUseCase> create(
      ApplicationModule module, Provider<IApplicationRepository> repositoryProvider) {
    return new ApplicationModule_ProvideApplicationUseCaseFactory(module, repositoryProvider);
  }
}
