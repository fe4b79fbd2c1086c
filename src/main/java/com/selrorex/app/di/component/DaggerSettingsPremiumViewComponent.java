/*
 * Supplies a SettingsPremiumFragment with its premium settings presenter, whose dependencies (VPN
 * state presenter, config use case, settings use case) are fetched on demand from an
 * ApplicationComponent. Builder gathers the module and the required component, build() defaults
 * the module and checks the component, and initialize then assembles providers in dependency
 * order: the ApplicationComponent lookups, the memoized presenter provider built on them, and
 * finally the members injector. inject is the single entry point that fills a fragment from this
 * graph, and all fragments injected through one component share the presenter that DoubleCheck
 * caches.
 */
package com.selrorex.app.di.component;

import com.selrorex.app.di.module.SettingsPremiumViewModule;
import com.selrorex.app.di.module.SettingsPremiumViewModule_ProvideSettingsPremiumPresenterFactory;
import com.selrorex.app.view.SettingsPremiumFragment;
import com.selrorex.app.view.SettingsPremiumFragment_MembersInjector;
import com.selrorex.model.config.IConfig;
import com.selrorex.model.config.IConfigUseCase;
import com.selrorex.model.settings.ISettingsUseCase;
import com.selrorex.presenter.ISettingsPremiumPresenter;
import com.selrorex.presenter.IVpnStatePresenter;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerSettingsPremiumViewComponent implements SettingsPremiumViewComponent {
  private Provider<IVpnStatePresenter> getVpnStatePresenterProvider;

  private Provider<IConfigUseCase<IConfig>> getConfigUseCaseProvider;

  private Provider<ISettingsUseCase> getSettingsUseCaseProvider;

  private Provider<ISettingsPremiumPresenter> provideSettingsPremiumPresenterProvider;

  private MembersInjector<SettingsPremiumFragment> settingsPremiumFragmentMembersInjector;

  private DaggerSettingsPremiumViewComponent(Builder builder) {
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
            // Each get() asks the ApplicationComponent anew; whether the same presenter object
            // comes back is up to that component, not this factory.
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
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public ISettingsUseCase get() {
            return Preconditions.checkNotNull(
                applicationComponent.getSettingsUseCase(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    // Order matters: the three providers above are captured by value here, so if they were
    // assigned later the factory would hold nulls. DoubleCheck builds the premium presenter once
    // on first request and returns that instance on every later request.
    this.provideSettingsPremiumPresenterProvider =
        DoubleCheck.provider(
            SettingsPremiumViewModule_ProvideSettingsPremiumPresenterFactory.create(
                builder.settingsPremiumViewModule,
                getVpnStatePresenterProvider,
                getConfigUseCaseProvider,
                getSettingsUseCaseProvider));
    // The injector is given the cached provider rather than a presenter, so no presenter is
    // created until the first fragment is injected.
    this.settingsPremiumFragmentMembersInjector =
        SettingsPremiumFragment_MembersInjector.create(provideSettingsPremiumPresenterProvider);
  }

  @Override
  public void inject(SettingsPremiumFragment settingsPremiumFragment) {
    settingsPremiumFragmentMembersInjector.injectMembers(settingsPremiumFragment);
  }

  public static final class Builder {
    private SettingsPremiumViewModule settingsPremiumViewModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Building without calling applicationComponent() throws IllegalStateException; the module, by
     * contrast, quietly falls back to a new default SettingsPremiumViewModule.
     */
    public SettingsPremiumViewComponent build() {
      if (settingsPremiumViewModule == null) {
        this.settingsPremiumViewModule = new SettingsPremiumViewModule();
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerSettingsPremiumViewComponent(this);
    }

    public Builder settingsPremiumViewModule(SettingsPremiumViewModule settingsPremiumViewModule) {
      // Passing null fails at once with a NullPointerException, so a null here never reaches
      // build(), which would otherwise replace it with a default.
      this.settingsPremiumViewModule = Preconditions.checkNotNull(settingsPremiumViewModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
