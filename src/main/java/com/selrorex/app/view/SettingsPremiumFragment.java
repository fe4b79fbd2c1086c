/*
 * Attaches the premium settings screen to its own view component, which is built from the
 * application component.
 */
package com.selrorex.app.view;

import android.content.Context;

import com.selrorex.app.di.component.DaggerSettingsPremiumViewComponent;
import com.selrorex.app.di.module.SettingsPremiumViewModule;
import com.selrorex.presenter.ISettingsPremiumPresenter;
import com.selrorex.view.ISettingsPremiumView;

/**
 * Premium tier: protocol and split tunneling follow the client type, as in the base screen.
 */
public final class SettingsPremiumFragment extends SettingsTypeFragment<ISettingsPremiumPresenter> implements ISettingsPremiumView {
    @Override
    public void onAttach(Context context) {
        // onAttach comes before onCreate in the fragment life cycle, so the injected members are
        // set before any later callback.
        super.onAttach(context);
        // Unlike the main fragments' modules, this module is built without a router.
        DaggerSettingsPremiumViewComponent.builder()
                .applicationComponent(getApplicationComponent())
                .settingsPremiumViewModule(new SettingsPremiumViewModule())
                .build()
                .inject(this);
    }
}
