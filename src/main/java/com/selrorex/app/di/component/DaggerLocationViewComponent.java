/*
 * Builds the object graph for LocationDialog on top of an existing ApplicationComponent.
 * initialize wraps four of that component's getters in Factory adapters. It then passes them, with
 * the location module, to a DoubleCheck-cached presenter provider, which the dialog's members
 * injector uses. Builder.build requires both the module and the application component, so the
 * adapters always have a component to call.
 */
package com.selrorex.app.di.component;

import com.selrorex.app.di.module.LocationViewModule;
import com.selrorex.app.di.module.LocationViewModule_ProvideLocationPresenterFactory;
import com.selrorex.app.view.LocationDialog;
import com.selrorex.app.view.LocationDialog_MembersInjector;
import com.selrorex.model.application.IApplicationUseCase;
import com.selrorex.model.config.IConfig;
import com.selrorex.model.config.IConfigUseCase;
import com.selrorex.model.events.IEventsUseCase;
import com.selrorex.model.user.IUserUseCase;
import com.selrorex.presenter.ILocationPresenter;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerLocationViewComponent implements LocationViewComponent {
    /**
     * These four providers delegate to the parent component. Only the presenter provider caches
     * its result here.
     */
    private Provider<IEventsUseCase> getEventsUseCaseProvider;

    private Provider<IApplicationUseCase> getApplicationUseCaseProvider;

    private Provider<IUserUseCase> getUserUseCaseProvider;

    private Provider<IConfigUseCase<IConfig>> getConfigUseCaseProvider;

    private Provider<ILocationPresenter> provideLocationPresenterProvider;

    private MembersInjector<LocationDialog> locationDialogMembersInjector;

    private DaggerLocationViewComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {

        // A Factory does not cache, so each get() calls the application component's getter again.
        // Whether the same object comes back depends on that component; in
        // DaggerApplicationComponent the getters return DoubleCheck-cached instances.
        this.getEventsUseCaseProvider =
                new Factory<IEventsUseCase>() {
                    // The component is copied from the builder when initialize runs, so changing
                    // the builder afterwards does not affect this adapter.
                    private final ApplicationComponent applicationComponent = builder.applicationComponent;

                    @Override
                    public IEventsUseCase get() {
                        // If the getter returns null, checkNotNull throws NullPointerException
                        // with this message instead of passing null into the presenter factory.
                        return Preconditions.checkNotNull(
                                applicationComponent.getEventsUseCase(),
                                "Cannot return null from a non-@Nullable component method");
                    }
                };

        this.getApplicationUseCaseProvider =
                new Factory<IApplicationUseCase>() {
                    private final ApplicationComponent applicationComponent = builder.applicationComponent;

                    @Override
                    public IApplicationUseCase get() {
                        return Preconditions.checkNotNull(
                                applicationComponent.getApplicationUseCase(),
                                "Cannot return null from a non-@Nullable component method");
                    }
                };

        this.getUserUseCaseProvider =
                new Factory<IUserUseCase>() {
                    private final ApplicationComponent applicationComponent = builder.applicationComponent;

                    @Override
                    public IUserUseCase get() {
                        return Preconditions.checkNotNull(
                                applicationComponent.getUserUseCase(),
                                "Cannot return null from a non-@Nullable component method");
                    }
                };

        this.getConfigUseCaseProvider =
                new Factory<IConfigUseCase<IConfig>>() {
                    private final ApplicationComponent applicationComponent = builder.applicationComponent;

                    @Override
                    public IConfigUseCase<IConfig> get() {
                        return Preconditions.checkNotNull(
                                applicationComponent.getConfigUseCase(),
                                "Cannot return null from a non-@Nullable component method");
                    }
                };

        // Wrapped in DoubleCheck, so each LocationViewComponent builds at most one presenter. That
        // presenter pulls its four use cases through the adapters above when it is first created.
        this.provideLocationPresenterProvider = DoubleCheck.provider(
                LocationViewModule_ProvideLocationPresenterFactory.create(
                        builder.locationViewModule,
                        getEventsUseCaseProvider,
                        getApplicationUseCaseProvider,
                        getUserUseCaseProvider,
                        getConfigUseCaseProvider));

        // The injector receives the cached presenter provider, so every dialog injected by this
        // component gets the same presenter.
        this.locationDialogMembersInjector = LocationDialog_MembersInjector.create(provideLocationPresenterProvider);
    }

    /**
     * The presenter is created on the first call, not when build() runs.
     */
    @Override
    public void inject(LocationDialog locationDialog) {
        locationDialogMembersInjector.injectMembers(locationDialog);
    }

    public static final class Builder {
        private LocationViewModule locationViewModule;

        private ApplicationComponent applicationComponent;

        private Builder() {
        }

        /**
         * Both parts are required and neither has a default; the module is checked first, so if
         * both are missing the message names LocationViewModule.
         */
        public LocationViewComponent build() {
            if (locationViewModule == null) {
                throw new IllegalStateException(LocationViewModule.class.getCanonicalName() + " must be set");
            }
            if (applicationComponent == null) {
                throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerLocationViewComponent(this);
        }

        public Builder locationViewModule(LocationViewModule locationViewModule) {
            this.locationViewModule = Preconditions.checkNotNull(locationViewModule);
            return this;
        }

        /**
         * Null is rejected here with NullPointerException, so build() only fails for a setter that
         * was never called.
         */
        public Builder applicationComponent(ApplicationComponent applicationComponent) {
            this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
            return this;
        }
    }
}
