/*
 * Declares a settings view that also follows VPN state, with one callback per setting and a
 * generic view state per callback that stores the last values and replays them on apply.
 * ProtocolViewState and VpnClientTypeViewState carry both the full list of options and the current
 * choice, so the view can rebuild a picker. The other three states carry a single boolean each.
 * Every setter changes its state in place and returns it, so a presenter can chain updates;
 * onSettings has no matching state.
 */
package com.selrorex.view;

import android.support.annotation.NonNull;

import com.android.lib_vpn.Protocol;
import com.android.support.mvp.Presenter;
import com.android.support.mvp.ViewState;
import com.selrorex.model.client.VpnClientType;
import com.selrorex.model.settings.ISettings;

public interface ISettingsTypeView extends IVpnStateView {
    /**
     * Receives the whole settings object at once, unlike the per-setting callbacks below.
     */
    void onSettings(@NonNull ISettings settings);

    void onProtocolChanged(@NonNull Protocol[] protocols, @NonNull Protocol protocol);

    /**
     * Generic over V, so the same state class works for any view that extends this interface.
     */
    final class ProtocolViewState<V extends ISettingsTypeView> extends ViewState<V> {
        private Protocol[] protocols;
        private Protocol protocol;

        public ProtocolViewState(@NonNull Presenter<V> presenter,
                                 @NonNull Protocol[] protocols,
                                 @NonNull Protocol protocol) {
            super(presenter);
            this.protocols = protocols;
            this.protocol = protocol;
        }

        @Override
        public void apply(@NonNull V view) {
            // The current protocol is passed alongside the options exactly as stored; whether it
            // appears in the array is up to the caller.
            view.onProtocolChanged(protocols, protocol);
        }

        /**
         * Changing only the selection keeps the stored option list, so a later apply shows the new
         * choice within the old list.
         */
        public ProtocolViewState setProtocol(@NonNull Protocol protocol) {
            this.protocol = protocol;
            return this;
        }

        public ProtocolViewState setProtocols(@NonNull Protocol[] protocols) {
            this.protocols = protocols;
            return this;
        }
    }

    void onVpnClientTypeChanged(@NonNull VpnClientType[] vpnClientTypes, @NonNull VpnClientType vpnClientType);

    final class VpnClientTypeViewState<V extends ISettingsTypeView> extends ViewState<V> {
        private VpnClientType[] vpnClientTypes;
        private VpnClientType vpnClientType;

        public VpnClientTypeViewState(@NonNull Presenter<V> presenter,
                                      @NonNull VpnClientType[] vpnClientTypes,
                                      @NonNull VpnClientType vpnClientType) {
            super(presenter);
            this.vpnClientTypes = vpnClientTypes;
            this.vpnClientType = vpnClientType;
        }

        @Override
        public void apply(@NonNull V view) {
            // Like the protocol state, this forwards the option array and the current client type
            // together.
            view.onVpnClientTypeChanged(vpnClientTypes, vpnClientType);
        }

        public VpnClientTypeViewState setVpnClientType(@NonNull VpnClientType vpnClientType) {
            this.vpnClientType = vpnClientType;
            return this;
        }

        /**
         * Replacing the list alone keeps the current vpnClientType, even if the new list does not
         * contain it.
         */
        public VpnClientTypeViewState setVpnClientTypes(@NonNull VpnClientType[] vpnClientTypes) {
            this.vpnClientTypes = vpnClientTypes;
            return this;
        }
    }

    void onConnectOnBootChanged(boolean connectOnBoot);

    final class ConnectOnBootViewState<V extends ISettingsTypeView> extends ViewState<V> {
        private boolean connectOnBoot;

        public ConnectOnBootViewState(@NonNull Presenter<V> presenter, boolean connectOnBoot) {
            super(presenter);
            this.connectOnBoot = connectOnBoot;
        }

        @Override
        public void apply(@NonNull V view) {
            // Forwards only the stored flag; this state and the next two boolean states work the
            // same way.
            view.onConnectOnBootChanged(connectOnBoot);
        }

        public ConnectOnBootViewState setConnectOnBoot(boolean connectOnBoot) {
            this.connectOnBoot = connectOnBoot;
            return this;
        }
    }

    void onOneClickConnectChanged(boolean oneClickConnect);

    final class OneClickConnectViewState<V extends ISettingsTypeView> extends ViewState<V> {
        private boolean oneClickConnect;

        public OneClickConnectViewState(@NonNull Presenter<V> presenter, boolean oneClickConnect) {
            super(presenter);
            this.oneClickConnect = oneClickConnect;
        }

        @Override
        public void apply(@NonNull V view) {
            view.onOneClickConnectChanged(oneClickConnect);
        }

        public OneClickConnectViewState setOneClickConnect(boolean oneClickConnect) {
            this.oneClickConnect = oneClickConnect;
            return this;
        }
    }

    void onSplitTunnelingChanged(boolean splitTunneling);

    final class SplitTunnelingViewState<V extends ISettingsTypeView> extends ViewState<V> {
        private boolean splitTunneling;

        public SplitTunnelingViewState(@NonNull Presenter<V> presenter, boolean splitTunneling) {
            super(presenter);
            this.splitTunneling = splitTunneling;
        }

        @Override
        public void apply(@NonNull V view) {
            view.onSplitTunnelingChanged(splitTunneling);
        }

        public SplitTunnelingViewState setSplitTunneling(boolean splitTunneling) {
            this.splitTunneling = splitTunneling;
            return this;
        }
    }
}
