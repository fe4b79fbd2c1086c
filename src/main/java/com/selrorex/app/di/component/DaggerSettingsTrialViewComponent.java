/*
 * Creates the dependency graph for a SettingsTrialFragment, giving it a trial settings presenter
 * assembled from the VPN state presenter, config use case and settings use case of a required
 * ApplicationComponent. Callers configure a Builder, whose build() supplies a default module when
 * none was set and refuses to continue without the component. The constructor then runs initialize
 * once, wiring pass-through providers into a memoized presenter provider and that into the members
 * injector, and inject later uses the injector so every fragment injected through this component
 * receives the same cached presenter.
 */
package com.selrorex.app.di.component;

import com.selrorex.app.di.module.SettingsTrialViewModule;
import com.selrorex.app.di.module.SettingsTrialViewModule_ProvideSettingsTrialPresenterFactory;
import com.selrorex.app.view.SettingsTrialFragment;
import com.selrorex.app.view.SettingsTrialFragment_MembersInjector;
import com.selrorex.model.config.IConfig;
import com.selrorex.model.config.IConfigUseCase;
import com.selrorex.model.settings.ISettingsUseCase;
import com.selrorex.presenter.ISettingsTrialPresenter;
import com.selrorex.presenter.IVpnStatePresenter;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerSettingsTrialViewComponent implements SettingsTrialViewComponent {
  private Provider<IVpnStatePresenter> getVpnStatePresenterProvider;

  private Provider<IConfigUseCase<IConfig>> getConfigUseCaseProvider;

  private Provider<ISettingsUseCase> getSettingsUseCaseProvider;

  private Provider<ISettingsTrialPresenter> provideSettingsTrialPresenterProvider;

  private MembersInjector<SettingsTrialFragment> settingsTrialFragmentMembersInjector;

  private DaggerSettingsTrialViewComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    this.getVpnStatePresenterProvider =
        new Factory<IVpnStatePresenter>() {
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public IVpnStatePresenter get() {
            return Preconditions.checkNotNull(
                applicationComponent.getVpnStatePresenter(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    this.getConfigUseCaseProvider =
        new Factory<IConfigUseCase<IConfig>>() {
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public IConfigUseCase<IConfig> get() {
            return Preconditions.checkNotNull(
                applicationComponent.getConfigUseCase(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    this.getSettingsUseCaseProvider =
        new Factory<ISettingsUseCase>() {
          // Like the two factories above, this keeps its own copy of the builder's component
          // reference and rechecks for null on each get().
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public ISettingsUseCase get() {
            return Preconditions.checkNotNull(
                applicationComponent.getSettingsUseCase(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    // This uses the three providers assigned above, so it has to stay after them. DoubleCheck
    // delays creating the trial presenter until the first get() and then always returns that first
    // instance.
    this.provideSettingsTrialPresenterProvider =
        DoubleCheck.provider(
            SettingsTrialViewModule_ProvideSettingsTrialPresenterFactory.create(
                builder.settingsTrialViewModule,
                getVpnStatePresenterProvider,
                getConfigUseCaseProvider,
                getSettingsUseCaseProvider));
    this.settingsTrialFragmentMembersInjector =
        SettingsTrialFragment_MembersInjector.create(provideSettingsTrialPresenterProvider);
  }

  /**
   * Injection goes only through the injector built in initialize, so this component must be
   * obtained from build() before any fragment can be filled.
   */
  @Override
  public void inject(SettingsTrialFragment settingsTrialFragment) {
    settingsTrialFragmentMembersInjector.injectMembers(settingsTrialFragment);
  }

  public static final class Builder {
    private SettingsTrialViewModule settingsTrialViewModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    public SettingsTrialViewComponent build() {
      if (settingsTrialViewModule == null) {
        this.settingsTrialViewModule = new SettingsTrialViewModule();
      }
      // The module is optional and defaults to a new SettingsTrialViewModule, but the
      // ApplicationComponent is not: without it build() throws IllegalStateException naming that
      // type.
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerSettingsTrialViewComponent(this);
    }

    public Builder settingsTrialViewModule(SettingsTrialViewModule settingsTrialViewModule) {
      this.settingsTrialViewModule = Preconditions.checkNotNull(settingsTrialViewModule);
      return this;
    }

    /**
     * Returning the builder allows chained calls; a null argument throws NullPointerException here
     * rather than at build().
     */
    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
