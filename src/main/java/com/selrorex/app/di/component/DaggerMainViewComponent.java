/*
 * Builds the dependency graph for BaseMainActivity. The Builder requires an ApplicationComponent
 * and accepts an optional MainViewModule. initialize creates two forwarding providers over the
 * application component, and the module's presenter factory combines them under DoubleCheck, so
 * each component holds one presenter. inject passes that presenter into the activity through the
 * generated members injector.
 */
package com.selrorex.app.di.component;

import com.selrorex.app.di.module.MainViewModule;
import com.selrorex.app.di.module.MainViewModule_ProvideMainPresenterFactory;
import com.selrorex.app.view.BaseMainActivity;
import com.selrorex.app.view.BaseMainActivity_MembersInjector;
import com.selrorex.presenter.IMainPresenter;
import com.selrorex.presenter.IUserTypePresenter;
import com.selrorex.presenter.IVpnStatePresenter;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Wires BaseMainActivity to one IMainPresenter, built from the VPN state and user type
 * presenters of the ApplicationComponent.
 */
public final class DaggerMainViewComponent implements MainViewComponent {
  private Provider<IVpnStatePresenter> getVpnStatePresenterProvider;

  private Provider<IUserTypePresenter> getVpnTypePresenterProvider;

  private Provider<IMainPresenter> provideMainPresenterProvider;

  private MembersInjector<BaseMainActivity> baseMainActivityMembersInjector;

  private DaggerMainViewComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The two forwarding providers are created first because the presenter factory captures them;
   * nothing is fetched from the application component until a presenter is requested.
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
    // Calls the component's getVpnTypePresenter on every get() and fails with NullPointerException
    // if it returns null.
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
    // DoubleCheck keeps a single presenter per component: a fresh screen builds a fresh component.
    this.provideMainPresenterProvider =
        DoubleCheck.provider(
            MainViewModule_ProvideMainPresenterFactory.create(
                builder.mainViewModule,
                getVpnStatePresenterProvider,
                getVpnTypePresenterProvider));
    // The presenter is built on the first inject and is then reused for later injects through this
    // component.
    this.baseMainActivityMembersInjector =
        BaseMainActivity_MembersInjector.create(provideMainPresenterProvider);
  }

  @Override
  public void inject(BaseMainActivity baseMainActivity) {
    baseMainActivityMembersInjector.injectMembers(baseMainActivity);
  }

  public static final class Builder {
    private MainViewModule mainViewModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * The application component is the only required input; the module falls back to a default.
     */
    public MainViewComponent build() {
      // A missing module is replaced with a new MainViewModule, so
      // builder().applicationComponent(c).build() is enough.
      if (mainViewModule == null) {
        this.mainViewModule = new MainViewModule();
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerMainViewComponent(this);
    }

    /**
     * Rejects null at once, so only a non-null module ever replaces the default.
     */
    public Builder mainViewModule(MainViewModule mainViewModule) {
      this.mainViewModule = Preconditions.checkNotNull(mainViewModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
