/*
 * Dagger members injector that sets a MainTypeFragment's presenter field from a Provider. create
 * wraps a provider in an injector, injectMembers refuses a null target, and the static
 * injectPresenter makes the same assignment without the null check.
 */
package com.selrorex.app.view;

import com.selrorex.presenter.IMainTypePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainTypeFragment_MembersInjector<P extends IMainTypePresenter> implements MembersInjector<MainTypeFragment<P>> {

    private final Provider<P> presenterProvider;

    public MainTypeFragment_MembersInjector(Provider<P> presenterProvider) {
        // The assert only runs when Java assertions are enabled, so a null provider can otherwise
        // pass here and fail later in injectMembers.
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(MainTypeFragment<P> instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        // Each call asks the provider again; whether that returns a new presenter or a shared one
        // depends on the provider's scope.
        instance.presenter = presenterProvider.get();
    }

    public static <P extends IMainTypePresenter> MembersInjector<MainTypeFragment<P>> create(Provider<P> presenterProvider) {
        return new MainTypeFragment_MembersInjector<>(presenterProvider);
    }

    public static <P extends IMainTypePresenter> void injectPresenter(MainTypeFragment<P> instance, Provider<P> presenterProvider) {
        instance.presenter = presenterProvider.get();
    }

}
