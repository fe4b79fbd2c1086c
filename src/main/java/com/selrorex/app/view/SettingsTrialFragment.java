/*
 * Trial settings screen that reuses SettingsTypeFragment and, once attached, builds its own Dagger
 * component on top of the application component to inject its presenter.
 */
package com.selrorex.app.view;

import android.content.Context;

import com.selrorex.app.di.component.DaggerSettingsTrialViewComponent;
import com.selrorex.app.di.module.SettingsTrialViewModule;
import com.selrorex.presenter.ISettingsTrialPresenter;
import com.selrorex.view.ISettingsTrialView;

/**
 * Trial tier: protocol and split tunneling follow the client type, as in the base screen.
 */
public final class SettingsTrialFragment extends SettingsTypeFragment<ISettingsTrialPresenter> implements ISettingsTrialView {
    @Override
    public void onAttach(Context context) {
        // Injection runs after super.onAttach and before onCreate, so the presenter field is set
        // before later lifecycle callbacks use it.
        super.onAttach(context);
        DaggerSettingsTrialViewComponent.builder()
                .applicationComponent(getApplicationComponent())
                .settingsTrialViewModule(new SettingsTrialViewModule())
                .build()
                .inject(this);
    }
}
