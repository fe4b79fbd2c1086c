package com.selrorex.presenter;

import android.support.annotation.NonNull;

import com.android.support.mvp.SinglePresenter;
import com.selrorex.view.IMainView;

/**
 * Main activity presenter. The activity follows the user type and the VPN state, so its view is
 * attached to the shared user-type and VPN-state presenters for as long as it is attached here.
 */
public final class MainPresenter extends SinglePresenter<IMainView> implements IMainPresenter {

    private final IVpnStatePresenter vpnStatePresenter;
    private final IUserTypePresenter userTypePresenter;

    public MainPresenter(@NonNull IVpnStatePresenter vpnStatePresenter,
                         @NonNull IUserTypePresenter userTypePresenter) {
        this.vpnStatePresenter = vpnStatePresenter;
        this.userTypePresenter = userTypePresenter;
    }

    @Override
    protected void onViewAttached(@NonNull IMainView view) {
        super.onViewAttached(view);
        // The user type goes first, so the fragment for the type exists before the VPN state
        // recolours the screen.
        userTypePresenter.attachView(view);
        vpnStatePresenter.attachView(view);
    }

    @Override
    protected void onViewDetached(@NonNull IMainView view) {
        super.onViewDetached(view);
        userTypePresenter.detachView(view);
        vpnStatePresenter.detachView(view);
    }
}
