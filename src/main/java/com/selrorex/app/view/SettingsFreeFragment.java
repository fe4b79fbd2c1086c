/*
 * Settings screen for free users that reuses the shared settings fragment but always hides the
 * protocol and split-tunneling entries, whatever the VPN client type. Its presenter is injected in
 * onAttach, which runs before onCreatePreferences calls presenter.create().
 */
package com.selrorex.app.view;

import android.content.Context;

import com.selrorex.app.di.component.DaggerSettingsFreeViewComponent;
import com.selrorex.app.di.module.SettingsFreeViewModule;
import com.selrorex.presenter.ISettingsFreePresenter;
import com.selrorex.view.ISettingsFreeView;

public final class SettingsFreeFragment extends SettingsTypeFragment<ISettingsFreePresenter> implements ISettingsFreeView {
    @Override
    protected boolean isProtocolVisible(boolean protocolVisible) {
        return false;
    }

    @Override
    protected boolean isSplitTunnelingVisible(boolean splitTunnelingVisible) {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        DaggerSettingsFreeViewComponent.builder()
                .applicationComponent(getApplicationComponent())
                .settingsFreeViewModule(new SettingsFreeViewModule())
                .build()
                .inject(this);
    }
}
