/*
 * Sets the presenter field of any SettingsTypeFragment subclass from a provider of the matching
 * presenter type. This works either through an injector built by create or through the static
 * injectPresenter. The class is generic in P, so one implementation serves every presenter type.
 */
package com.selrorex.app.view;

import com.selrorex.presenter.ISettingsTypePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsTypeFragment_MembersInjector<P extends ISettingsTypePresenter> implements MembersInjector<SettingsTypeFragment<P>> {
    private final Provider<P> presenterProvider;

    public SettingsTypeFragment_MembersInjector(Provider<P> presenterProvider) {
        // Only enforced when JVM assertions are enabled.
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static <P extends ISettingsTypePresenter> MembersInjector<SettingsTypeFragment<P>> create(Provider<P> presenterProvider) {
        return new SettingsTypeFragment_MembersInjector<>(presenterProvider);
    }

    @Override
    public void injectMembers(SettingsTypeFragment<P> instance) {
        // The explicit check gives a descriptive message, and injectPresenter below has no such
        // check.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.presenter = this.presenterProvider.get();
    }

    public static <P extends ISettingsTypePresenter> void injectPresenter(SettingsTypeFragment<P> instance, Provider<P> presenterProvider) {
        instance.presenter = presenterProvider.get();
    }
}
