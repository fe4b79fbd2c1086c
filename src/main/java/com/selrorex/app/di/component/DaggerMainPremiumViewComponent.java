/*
 * Builds the object graph for the premium main screen on top of an ApplicationComponent. The
 * Builder takes a MainPremiumViewModule and the ApplicationComponent, and build() throws unless
 * both are set. initialize wraps seven application getters in providers, passes them with the
 * module to the premium presenter factory, and memoizes the presenter it makes. inject hands that
 * presenter to a MainPremiumFragment through the fragment's members injector. Unlike the
 * free-screen graph, this one takes no ads use case.
 */
package com.selrorex.app.di.component;

import com.selrorex.app.di.module.MainPremiumViewModule;
import com.selrorex.app.di.module.MainPremiumViewModule_ProvideMainPremiumPresenterFactory;
import com.selrorex.app.view.MainPremiumFragment;
import com.selrorex.app.view.MainPremiumFragment_MembersInjector;
import com.selrorex.model.analytics.IAnalyticsUseCase;
import com.selrorex.model.application.IApplicationUseCase;
import com.selrorex.model.client.IVpnClientUseCase;
import com.selrorex.model.config.IConfig;
import com.selrorex.model.config.IConfigUseCase;
import com.selrorex.model.events.IEventsUseCase;
import com.selrorex.model.user.IUserUseCase;
import com.selrorex.presenter.IMainTypePresenter;
import com.selrorex.presenter.IVpnStatePresenter;
import com.selrorex.view.IMainTypeView;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Wires MainPremiumFragment to one premium main presenter, built from the VPN state presenter
 * and five use cases of the ApplicationComponent. The module carries the router and must be set.
 */
public final class DaggerMainPremiumViewComponent implements MainPremiumViewComponent {
  /**
   * Every field is assigned in initialize, which runs from the constructor, so none is null once
   * the component exists.
   */
  private Provider<IVpnStatePresenter> getVpnStatePresenterProvider;

  private Provider<IAnalyticsUseCase> getAnalyticsUseCaseProvider;

  private Provider<IEventsUseCase> getEventsUseCaseProvider;

  private Provider<IApplicationUseCase> getApplicationUseCaseProvider;

  private Provider<IConfigUseCase<IConfig>> getConfigUseCaseProvider;

  private Provider<IUserUseCase> getUserUseCaseProvider;

  private Provider<IVpnClientUseCase> getClientUseCaseProvider;

  /**
   * The presenter is typed as IMainTypePresenter<IMainTypeView>, which must match what
   * MainPremiumFragment_MembersInjector.create accepts.
   */
  private Provider<IMainTypePresenter<IMainTypeView>> provideMainPremiumPresenterProvider;

  private MembersInjector<MainPremiumFragment> mainPremiumFragmentMembersInjector;

  /**
   * Reached only from Builder.build(), after both builder fields have been checked.
   */
  private DaggerMainPremiumViewComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Usage: set mainPremiumViewModule and applicationComponent on the builder, then call build.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Steps run in dependency order. The seven upstream providers come first, then the presenter
   * provider that takes them, then the fragment injector that takes the presenter provider.
   */
  private void initialize(final Builder builder) {
    this.getVpnStatePresenterProvider =
        new Factory<IVpnStatePresenter>() {
          // The component is copied from the builder when initialize runs, so later builder
          // changes do not reach this provider.
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public IVpnStatePresenter get() {
            // No caching is done here. Each get() asks the application component, which returns
            // its memoized instance, and a null return throws NullPointerException.
            return Preconditions.checkNotNull(
                applicationComponent.getVpnStatePresenter(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    // Same shape as the VPN state factory: a captured component reference and a null-checked
    // getter call on every get().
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
    this.getApplicationUseCaseProvider =
        new Factory<IApplicationUseCase>() {
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public IApplicationUseCase get() {
            return Preconditions.checkNotNull(
                applicationComponent.getApplicationUseCase(),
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
    this.getUserUseCaseProvider =
        new Factory<IUserUseCase>() {
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public IUserUseCase get() {
            return Preconditions.checkNotNull(
                applicationComponent.getUserUseCase(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    // This is the last upstream provider. It fills the final argument of the premium presenter
    // factory, after the module and the six providers before it.
    this.getClientUseCaseProvider =
        new Factory<IVpnClientUseCase>() {
          private final ApplicationComponent applicationComponent =
              builder.applicationComponent;

          @Override
          public IVpnClientUseCase get() {
            return Preconditions.checkNotNull(
                applicationComponent.getClientUseCase(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    // DoubleCheck keeps a single presenter per component: a fresh screen builds a fresh component.
    this.provideMainPremiumPresenterProvider =
        DoubleCheck.provider(
            MainPremiumViewModule_ProvideMainPremiumPresenterFactory.create(
                builder.mainPremiumViewModule,
                getVpnStatePresenterProvider,
                getAnalyticsUseCaseProvider,
                getEventsUseCaseProvider,
                getApplicationUseCaseProvider,
                getConfigUseCaseProvider,
                getUserUseCaseProvider,
                getClientUseCaseProvider));
    // The injector gets the memoizing provider, so every fragment injected through this component
    // receives the same presenter.
    this.mainPremiumFragmentMembersInjector =
        MainPremiumFragment_MembersInjector.create(provideMainPremiumPresenterProvider);
  }

  @Override
  public void inject(MainPremiumFragment mainPremiumFragment) {
    // Can be called more than once. Each call hands the fragment the component's single presenter.
    mainPremiumFragmentMembersInjector.injectMembers(mainPremiumFragment);
  }

  /**
   * Holds both inputs until build(). Each setter returns the builder, so the calls can be chained.
   */
  public static final class Builder {
    private MainPremiumViewModule mainPremiumViewModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    public MainPremiumViewComponent build() {
      // A missing module or component throws IllegalStateException naming the missing type, before
      // any provider is created.
      if (mainPremiumViewModule == null) {
        throw new IllegalStateException(
            MainPremiumViewModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerMainPremiumViewComponent(this);
    }

    public Builder mainPremiumViewModule(MainPremiumViewModule mainPremiumViewModule) {
      // Null is rejected here with NullPointerException, so the build() checks catch only a setter
      // that was never called.
      this.mainPremiumViewModule = Preconditions.checkNotNull(mainPremiumViewModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
