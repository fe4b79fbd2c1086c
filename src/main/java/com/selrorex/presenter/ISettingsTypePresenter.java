/*
 * Lets the free, trial and premium settings presenters share one set of setting calls while each
 * keeps its own view type V. The client type and protocol arguments must be non-null.
 */
package com.selrorex.presenter;

import android.support.annotation.NonNull;

import com.android.lib_vpn.Protocol;
import com.android.support.mvp.IPresenter;
import com.selrorex.model.client.VpnClientType;
import com.selrorex.view.ISettingsTypeView;

/**
 * Setting changes made on the settings screens of every user type.
 */
public interface ISettingsTypePresenter<V extends ISettingsTypeView> extends IPresenter<V> {

    void setVpnClientType(@NonNull VpnClientType vpnClientType);

    void setOneClickConnect(boolean value);

    void setProtocol(@NonNull Protocol protocol);

    void setConnectOnBoot(boolean value);

    void setSplitTunneling(boolean value);
}
