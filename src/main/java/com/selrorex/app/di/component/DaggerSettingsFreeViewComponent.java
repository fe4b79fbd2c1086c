/*
 * Wires a SettingsFreeFragment to its settings presenter, which is built from the VPN state
 * presenter, the config use case and the settings use case that a caller-supplied
 * ApplicationComponent exposes. The Builder collects the module and component, build() validates
 * them, and the private constructor runs initialize to create the three pass-through providers,
 * then a cached presenter provider, then the members injector that uses it. Calling inject on a
 * fragment hands it to that injector, and every fragment injected by the same component draws from
 * the one cached presenter.
 */
package com.selrorex.app.di.component;

import com.selrorex.app.di.module.SettingsFreeViewModule;
import com.selrorex.app.di.module.SettingsFreeViewModule_ProvideSettingsFreePresenterFactory;
import com.selrorex.app.view.SettingsFreeFragment;
import com.selrorex.app.view.SettingsFreeFragment_MembersInjector;
import com.selrorex.model.config.IConfig;
import com.selrorex.model.config.IConfigUseCase;
import com.selrorex.model.settings.ISettingsUseCase;
import com.selrorex.presenter.ISettingsFreePresenter;
import com.selrorex.presenter.IVpnStatePresenter;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerSettingsFreeViewComponent implements SettingsFreeViewComponent {
  private Provider<IVpnStatePresenter> getVpnStatePresenterProvider;

  private Provider<IConfigUseCase<IConfig>> getConfigUseCaseProvider;

  private Provider<ISettingsUseCase> getSettingsUseCaseProvider;

  private Provider<ISettingsFreePresenter> provideSettingsFreePresenterProvider;

  private MembersInjector<SettingsFreeFragment> settingsFreeFragmentMembersInjector;

  private DaggerSettingsFreeViewComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    this.getVpnStatePresenterProvider =
        new Factory<IVpnStatePresenter>() {
          // The component reference is copied from the builder when this factory is created, so
          // calling applicationComponent() on the builder after build() does not change what this
          // graph uses.
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public IVpnStatePresenter get() {
            // A null from the ApplicationComponent is not passed on: checkNotNull throws a
            // NullPointerException with this message on that get() call.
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
    // The module and the three providers are read from their fields at this point, so all three
    // assignments above have to come first. Wrapping in DoubleCheck means the presenter is created
    // lazily on the first get() and reused afterwards for the lifetime of this component.
    this.provideSettingsFreePresenterProvider =
        DoubleCheck.provider(
            SettingsFreeViewModule_ProvideSettingsFreePresenterFactory.create(
                builder.settingsFreeViewModule,
                getVpnStatePresenterProvider,
                getConfigUseCaseProvider,
                getSettingsUseCaseProvider));
    this.settingsFreeFragmentMembersInjector =
        SettingsFreeFragment_MembersInjector.create(provideSettingsFreePresenterProvider);
  }

  @Override
  public void inject(SettingsFreeFragment settingsFreeFragment) {
    settingsFreeFragmentMembersInjector.injectMembers(settingsFreeFragment);
  }

  public static final class Builder {
    private SettingsFreeViewModule settingsFreeViewModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * The module has a usable default and is created here when absent, but a missing
     * ApplicationComponent fails with an IllegalStateException naming that type.
     */
    public SettingsFreeViewComponent build() {
      if (settingsFreeViewModule == null) {
        this.settingsFreeViewModule = new SettingsFreeViewModule();
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerSettingsFreeViewComponent(this);
    }

    public Builder settingsFreeViewModule(SettingsFreeViewModule settingsFreeViewModule) {
      this.settingsFreeViewModule = Preconditions.checkNotNull(settingsFreeViewModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
