/*
 * Builds the object graph that gives a RateDialog its rate presenter, taking the events and
 * application use cases from an ApplicationComponent that the caller must hand to the Builder.
 * Builder.build fills in a default RateViewModule, rejects a missing ApplicationComponent and
 * calls the private constructor, which wires every provider once in initialize. inject then passes
 * the dialog to the members injector, which reads the presenter through a DoubleCheck provider, so
 * one component instance keeps a single cached presenter however often it is asked.
 */
package com.selrorex.app.di.component;

import com.selrorex.app.di.module.RateViewModule;
import com.selrorex.app.di.module.RateViewModule_ProvideRatePresenterFactory;
import com.selrorex.app.view.RateDialog;
import com.selrorex.app.view.RateDialog_MembersInjector;
import com.selrorex.model.application.IApplicationUseCase;
import com.selrorex.model.events.IEventsUseCase;
import com.selrorex.presenter.IRatePresenter;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerRateViewComponent implements RateViewComponent {
  private Provider<IEventsUseCase> getEventsUseCaseProvider;

  private Provider<IApplicationUseCase> getApplicationUseCaseProvider;

  private Provider<IRatePresenter> provideRatePresenterProvider;

  private MembersInjector<RateDialog> rateDialogMembersInjector;

  private DaggerRateViewComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // This provider caches nothing: each get() calls the ApplicationComponent again, and a null
    // result becomes a NullPointerException carrying the message below.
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
    // This must run after the two use-case providers above are assigned, because their current
    // field values are passed in; in the other order the factory would receive null providers.
    // DoubleCheck makes the first get() build the presenter and every later get() return that same
    // instance.
    this.provideRatePresenterProvider =
        DoubleCheck.provider(
            RateViewModule_ProvideRatePresenterFactory.create(
                builder.rateViewModule,
                getEventsUseCaseProvider,
                getApplicationUseCaseProvider));
    this.rateDialogMembersInjector =
        RateDialog_MembersInjector.create(provideRatePresenterProvider);
  }

  @Override
  public void inject(RateDialog rateDialog) {
    rateDialogMembersInjector.injectMembers(rateDialog);
  }

  public static final class Builder {
    private RateViewModule rateViewModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    public RateViewComponent build() {
      // A RateViewModule left unset is replaced with a fresh default one, so only the
      // ApplicationComponent is mandatory before build().
      if (rateViewModule == null) {
        this.rateViewModule = new RateViewModule();
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerRateViewComponent(this);
    }

    public Builder rateViewModule(RateViewModule rateViewModule) {
      this.rateViewModule = Preconditions.checkNotNull(rateViewModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
