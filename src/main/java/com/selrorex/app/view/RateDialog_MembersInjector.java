/*
 * Sets the presenter field of a RateDialog from a provider, either through an injector built by
 * create or through the static injectPresenter. The field is protected, so this class must stay in
 * the same package as the dialog.
 */
package com.selrorex.app.view;

import com.selrorex.presenter.IRatePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RateDialog_MembersInjector implements MembersInjector<RateDialog> {
    private final Provider<IRatePresenter> presenterProvider;

    public RateDialog_MembersInjector(Provider<IRatePresenter> presenterProvider) {
        // Checked only when JVM assertions are enabled.
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<RateDialog> create(Provider<IRatePresenter> presenterProvider) {
        return new RateDialog_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(RateDialog instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.presenter = presenterProvider.get();
    }

    /**
     * Unlike injectMembers, this does no explicit null check on instance.
     */
    public static void injectPresenter(RateDialog instance, Provider<IRatePresenter> presenterProvider) {
        instance.presenter = presenterProvider.get();
    }
}
