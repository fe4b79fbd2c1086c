/*
 * Declares a view that reacts to VPN connection state, with VpnStateViewState holding the latest
 * VpnState and routing it to the callback that matches its subtype.
 */
package com.selrorex.view;

import android.support.annotation.NonNull;

import com.android.lib_vpn.VpnState;
import com.android.support.mvp.IView;
import com.android.support.mvp.Presenter;
import com.android.support.mvp.ViewState;

public interface IVpnStateView extends IView {

    final class VpnStateViewState extends ViewState<IVpnStateView> {
        private VpnState state;

        public VpnStateViewState(@NonNull Presenter<IVpnStateView> presenter, @NonNull VpnState state) {
            super(presenter);
            this.state = state;
        }

        @Override
        public void apply(@NonNull IVpnStateView view) {
            // Checks the subtypes in the order Connected, Disconnected, Connecting, Error and
            // calls only the first match; a null state, or any other subtype, fails every check
            // and calls nothing.
            if (state instanceof VpnState.Connected) {
                view.onVpnConnected((VpnState.Connected) state);
            } else if (state instanceof VpnState.Disconnected) {
                view.onVpnDisconnected((VpnState.Disconnected) state);
            } else if (state instanceof VpnState.Connecting) {
                view.onVpnConnecting((VpnState.Connecting) state);
            } else if (state instanceof VpnState.Error) {
                view.onVpnError((VpnState.Error) state);
            }
        }

        /**
         * Replacing the state does not notify the view; the change reaches it only on the next
         * apply.
         */
        @NonNull
        public VpnStateViewState setState(@NonNull VpnState state) {
            this.state = state;
            return this;
        }
    }

    void onVpnConnected(@NonNull VpnState.Connected state);

    void onVpnDisconnected(@NonNull VpnState.Disconnected state);

    void onVpnConnecting(@NonNull VpnState.Connecting state);

    void onVpnError(@NonNull VpnState.Error state);
}
