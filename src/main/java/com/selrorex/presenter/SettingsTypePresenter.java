/*
 * Base presenter for settings screens that keeps one view-state object per setting: one-click
 * connect, connect on boot, VPN client type, protocol and split tunneling. create seeds each state
 * from the current settings and config, then registers as observer of both use cases. Config and
 * settings callbacks update the matching state and apply it. User actions are only forwarded to
 * the settings use case. Attaching a view also attaches it to the shared VPN state presenter,
 * passes it the full settings and replays every view state. create must run before any view is
 * attached or any callback arrives, because the states are built there.
 */
package com.selrorex.presenter;

import android.support.annotation.NonNull;

import com.android.lib_vpn.Protocol;
import com.android.support.mvp.SinglePresenter;
import com.selrorex.model.client.VpnClientType;
import com.selrorex.model.config.IConfig;
import com.selrorex.model.config.IConfigUseCase;
import com.selrorex.model.settings.ISettings;
import com.selrorex.model.settings.ISettingsUseCase;
import com.selrorex.view.ISettingsTypeView;

public abstract class SettingsTypePresenter<V extends ISettingsTypeView> extends SinglePresenter<V>
        implements ISettingsTypePresenter<V>, IConfigUseCase.Observer<IConfig>, ISettingsUseCase.Observer {

    protected final IVpnStatePresenter vpnStatePresenter;
    protected final IConfigUseCase<IConfig> configUseCase;
    protected final ISettingsUseCase settingsUseCase;

    /**
     * All five view states are null until create and are not cleared in destroy.
     */
    private ISettingsTypeView.OneClickConnectViewState<V> oneClickConnectViewState;
    private ISettingsTypeView.ConnectOnBootViewState<V> connectOnBootViewState;
    private ISettingsTypeView.VpnClientTypeViewState<V> vpnClientTypeViewState;
    private ISettingsTypeView.ProtocolViewState<V> protocolViewState;
    private ISettingsTypeView.SplitTunnelingViewState<V> splitTunnelingViewState;

    public SettingsTypePresenter(@NonNull IVpnStatePresenter vpnStatePresenter,
                                 @NonNull IConfigUseCase<IConfig> configUseCase,
                                 @NonNull ISettingsUseCase settingsUseCase) {
        this.vpnStatePresenter = vpnStatePresenter;
        this.configUseCase = configUseCase;
        this.settingsUseCase = settingsUseCase;
    }

    @Override
    public void create() {
        super.create();
        // Seeding from current values means a view attached later sees correct state even if no
        // change event ever arrives.
        oneClickConnectViewState = new ISettingsTypeView.OneClickConnectViewState<>(this, settingsUseCase.getSettings().isOneClickConnect());
        connectOnBootViewState = new ISettingsTypeView.ConnectOnBootViewState<>(this, settingsUseCase.getSettings().isConnectOnBoot());
        vpnClientTypeViewState = new ISettingsTypeView.VpnClientTypeViewState<>(this, configUseCase.getConfig().getVpnClientsConfig().getVpnClientTypes(), settingsUseCase.getSettings().getVpnClientType());
        protocolViewState = new ISettingsTypeView.ProtocolViewState<>(this, configUseCase.getConfig().getVpnClientsConfig().getOpenVpnClientConfig().getProtocols(), settingsUseCase.getSettings().getProtocol());
        splitTunnelingViewState = new ISettingsTypeView.SplitTunnelingViewState<>(this, settingsUseCase.getSettings().isSplitTunneling());
        // Registration comes after the view states exist, because every observer callback
        // dereferences one of them.
        configUseCase.register(this);
        settingsUseCase.register(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Unregistering stops config and settings callbacks from updating a presenter that is no
        // longer in use.
        configUseCase.unregister(this);
        settingsUseCase.unregister(this);
    }

    @Override
    public void onConfigLoaded(@NonNull IConfig config) {
        // A reloaded config refreshes only the lists of available client types and protocols. The
        // selected type and protocol are left to the settings callbacks.
        vpnClientTypeViewState.setVpnClientTypes(config.getVpnClientsConfig().getVpnClientTypes()).apply();
        protocolViewState.setProtocols(config.getVpnClientsConfig().getOpenVpnClientConfig().getProtocols()).apply();
    }

    @Override
    public void onVpnClientTypeChanged(@NonNull ISettings settings, @NonNull VpnClientType vpnClientType) {
        // Each setter returns the view state, so the new value is applied in the same chain.
        vpnClientTypeViewState.setVpnClientType(vpnClientType).apply();
    }

    @Override
    public void onConnectOnBootChanged(@NonNull ISettings settings, boolean value) {
        connectOnBootViewState.setConnectOnBoot(value).apply();
    }

    @Override
    public void onOneClickConnectChanged(@NonNull ISettings settings, boolean value) {
        oneClickConnectViewState.setOneClickConnect(value).apply();
    }

    @Override
    public void onProtocolChanged(@NonNull ISettings settings, @NonNull Protocol protocol) {
        protocolViewState.setProtocol(protocol).apply();
    }

    @Override
    public void onSplitTunnelingChanged(@NonNull ISettings settings, boolean splitTunneling) {
        splitTunnelingViewState.setSplitTunneling(splitTunneling).apply();
    }

    @Override
    protected void onViewAttached(@NonNull V view) {
        super.onViewAttached(view);
        // The VPN state presenter receives the same view, so connection state reaches the settings
        // screen. onViewDetached removes it there in the same way.
        vpnStatePresenter.attachView(view);
        // The full settings go first, then each view state is replayed onto the newly attached
        // view.
        view.onSettings(settingsUseCase.getSettings());
        oneClickConnectViewState.apply(view);
        connectOnBootViewState.apply(view);
        vpnClientTypeViewState.apply(view);
        protocolViewState.apply(view);
        splitTunnelingViewState.apply(view);
    }

    @Override
    protected void onViewDetached(@NonNull V view) {
        super.onViewDetached(view);
        vpnStatePresenter.detachView(view);
    }

    // interaction
    @Override
    public final void setVpnClientType(@NonNull VpnClientType vpnClientType) {
        // The interaction setters are final and only forward to the settings use case with true.
        // View states change only in the observer callbacks above.
        settingsUseCase.setVpnClientType(vpnClientType, true);
    }

    @Override
    public final void setOneClickConnect(boolean value) {
        settingsUseCase.setOneClickConnect(value, true);
    }

    @Override
    public final void setProtocol(@NonNull Protocol protocol) {
        settingsUseCase.setProtocol(protocol, true);
    }

    @Override
    public final void setConnectOnBoot(boolean value) {
        settingsUseCase.setConnectOnBoot(value, true);
    }

    @Override
    public final void setSplitTunneling(boolean value) {
        settingsUseCase.setSplitTunneling(value, true);
    }
}
