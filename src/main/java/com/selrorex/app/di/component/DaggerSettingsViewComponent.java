/*
 * Prepares a SettingsActivity by injecting a settings presenter built from four values of an
 * ApplicationComponent: the VPN state presenter, the user type presenter, the analytics use case
 * and the events use case. Builder.build supplies a default module if needed, insists on the
 * component and constructs this class, whose initialize wires the four lookup providers, then one
 * DoubleCheck-wrapped presenter provider over them, then the members injector. inject hands an
 * activity to that injector, and since the presenter provider is cached, each activity injected
 * through one component gets the same presenter.
 */
package com.selrorex.app.di.component;

import com.selrorex.app.di.module.SettingsViewModule;
import com.selrorex.app.di.module.SettingsViewModule_ProvideSettingsPresenterFactory;
import com.selrorex.app.view.SettingsActivity;
import com.selrorex.app.view.SettingsActivity_MembersInjector;
import com.selrorex.model.analytics.IAnalyticsUseCase;
import com.selrorex.model.events.IEventsUseCase;
import com.selrorex.presenter.ISettingsPresenter;
import com.selrorex.presenter.IUserTypePresenter;
import com.selrorex.presenter.IVpnStatePresenter;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerSettingsViewComponent implements SettingsViewComponent {
  private Provider<IVpnStatePresenter> getVpnStatePresenterProvider;

  private Provider<IUserTypePresenter> getVpnTypePresenterProvider;

  private Provider<IAnalyticsUseCase> getAnalyticsUseCaseProvider;

  private Provider<IEventsUseCase> getEventsUseCaseProvider;

  private Provider<ISettingsPresenter> provideSettingsPresenterProvider;

  private MembersInjector<SettingsActivity> settingsActivityMembersInjector;

  /**
   * The assert runs only when the JVM has assertions enabled; the sole caller, build(), always
   * passes its own builder.
   */
  private DaggerSettingsViewComponent(Builder builder) {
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
    // The provider is named getVpnTypePresenterProvider but yields an IUserTypePresenter, taken
    // from the component's getVpnTypePresenter method.
    this.getVpnTypePresenterProvider =
        new Factory<IUserTypePresenter>() {
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public IUserTypePresenter get() {
            return Preconditions.checkNotNull(
                applicationComponent.getVpnTypePresenter(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    this.getAnalyticsUseCaseProvider =
        new Factory<IAnalyticsUseCase>() {
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public IAnalyticsUseCase get() {
            return Preconditions.checkNotNull(
                applicationComponent.getAnalyticsUseCase(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    this.getEventsUseCaseProvider =
        new Factory<IEventsUseCase>() {
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public IEventsUseCase get() {
            return Preconditions.checkNotNull(
                applicationComponent.getEventsUseCase(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    // The providers are passed in this exact order (VPN state, user type, analytics, events) and
    // must all be assigned before this line, since their field values are read here. DoubleCheck
    // creates the presenter on the first get() and reuses it after that.
    this.provideSettingsPresenterProvider =
        DoubleCheck.provider(
            SettingsViewModule_ProvideSettingsPresenterFactory.create(
                builder.settingsViewModule,
                getVpnStatePresenterProvider,
                getVpnTypePresenterProvider,
                getAnalyticsUseCaseProvider,
                getEventsUseCaseProvider));
    this.settingsActivityMembersInjector =
        SettingsActivity_MembersInjector.create(provideSettingsPresenterProvider);
  }

  @Override
  public void inject(SettingsActivity settingsActivity) {
    settingsActivityMembersInjector.injectMembers(settingsActivity);
  }

  public static final class Builder {
    private SettingsViewModule settingsViewModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * When no SettingsViewModule was supplied a new one is created; when no ApplicationComponent
     * was supplied, build() stops with IllegalStateException before any provider is wired.
     */
    public SettingsViewComponent build() {
      if (settingsViewModule == null) {
        this.settingsViewModule = new SettingsViewModule();
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerSettingsViewComponent(this);
    }

    public Builder settingsViewModule(SettingsViewModule settingsViewModule) {
      this.settingsViewModule = Preconditions.checkNotNull(settingsViewModule);
      return this;
    }

    /**
     * A null component is rejected with NullPointerException here; the component reference is read
     * later, once, when initialize copies it into each factory.
     */
    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
