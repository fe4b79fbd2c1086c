/*
 * Presenter shared by several views that mirrors the VPN client's connection state. create builds
 * a view state from the client's current state and registers for client events. Each state change
 * updates that state and applies it, and each newly attached view gets the latest state. Timer
 * ticks are ignored. Views may only be attached between create and destroy, since destroy nulls
 * the view state that onViewAttached and the callbacks use.
 */
package com.selrorex.presenter;

import android.support.annotation.NonNull;

import com.android.lib_vpn.VpnState;
import com.android.support.mvp.MultiPresenter;
import com.selrorex.model.client.IVpnClientUseCase;
import com.selrorex.view.IVpnStateView;

public final class VpnStatePresenter extends MultiPresenter<IVpnStateView> implements IVpnStatePresenter,
        IVpnClientUseCase.Observer {

    private final IVpnClientUseCase clientUseCase;

    private IVpnStateView.VpnStateViewState vpnStateViewState;

    public VpnStatePresenter(@NonNull IVpnClientUseCase clientUseCase) {
        this.clientUseCase = clientUseCase;
    }

    @Override
    public void create() {
        super.create();
        vpnStateViewState = new IVpnStateView.VpnStateViewState(this, clientUseCase.getState());
        clientUseCase.register(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Unregistering before the state is nulled stops further state callbacks from reaching the
        // null view state.
        clientUseCase.unregister(this);
        vpnStateViewState = null;
    }

    @Override
    protected void onViewAttached(@NonNull IVpnStateView view) {
        super.onViewAttached(view);
        vpnStateViewState.apply(view);
    }

    @Override
    public void onVpnClientTimerTick(long durationMillis, long leftTimeMillis, long warningMillis) {

    }

    @Override
    public void onVpnClientStateChanged(@NonNull VpnState state) {
        vpnStateViewState.setState(state).apply();
    }
}
