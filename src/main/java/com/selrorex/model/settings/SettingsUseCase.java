/*
 * Holds the live settings and sends every change through three steps: update the in-memory object,
 * record or clear the user's choice in the repository, then notify observers in registration
 * order. The constructor merges stored user choices into the defaults it is given. The byUser flag
 * on each setter therefore decides whether a value survives to the next construction or gives way
 * to the default.
 */
package com.selrorex.model.settings;

import android.support.annotation.NonNull;

import com.android.lib_vpn.Protocol;
import com.selrorex.model.client.VpnClientType;

import java.util.LinkedHashSet;
import java.util.Set;

public final class SettingsUseCase implements ISettingsUseCase {

    private final Set<Observer> observers = new LinkedHashSet<>();

    private final Settings settings;
    private final ISettingsRepository repository;

    public SettingsUseCase(@NonNull Settings settings, @NonNull ISettingsRepository repository) {
        // The repository changes and returns the given object, so the defaults passed in and this
        // field are the same instance.
        this.settings = repository.getSettings(settings);
        this.repository = repository;
    }

    @Override
    @NonNull
    public ISettings getSettings() {
        return settings;
    }

    /**
     * True while the repository holds a stored choice, which a setter leaves only when called with
     * byUser true.
     */
    @Override
    public boolean hasUserConnectOnBoot() {
        return repository.hasConnectOnBoot();
    }

    @Override
    public boolean hasUserOneClickConnect() {
        return repository.hasOneClickConnect();
    }

    @Override
    public boolean hasUserProtocol() {
        return repository.hasProtocol();
    }

    @Override
    public boolean hasUserSplitTunneling() {
        return repository.hasSplitTunneling();
    }

    @Override
    public boolean hasUserVpnClientType() {
        return repository.hasVpnClientType();
    }

    @Override
    public void register(@NonNull Observer observer) {
        observers.add(observer);
    }

    @Override
    public void setConnectOnBoot(boolean connectOnBoot, boolean byUser) {
        settings.setConnectOnBoot(connectOnBoot);
        // A non-user change clears any stored user choice. If a user set false and
        // setConnectOnBoot(true, false) is called next, the live value is true but
        // hasUserConnectOnBoot is false, and the next construction falls back to the default.
        repository.setConnectOnBoot(byUser ? connectOnBoot : null);

        // Observers are called even when the value did not change.
        for (final Observer observer : observers) {
            observer.onConnectOnBootChanged(settings, connectOnBoot);
        }
    }

    @Override
    public void setOneClickConnect(boolean oneClickConnect, boolean byUser) {
        settings.setOneClickConnect(oneClickConnect);
        repository.setOneClickConnect(byUser ? oneClickConnect : null);

        for (final Observer observer : observers) {
            observer.onOneClickConnectChanged(settings, oneClickConnect);
        }
    }

    @Override
    public void setProtocol(@NonNull Protocol protocol, boolean byUser) {
        settings.setProtocol(protocol);
        repository.setProtocol(byUser ? protocol : null);

        for (final Observer observer : observers) {
            observer.onProtocolChanged(settings, protocol);
        }
    }

    @Override
    public void setSplitTunneling(boolean splitTunneling, boolean byUser) {
        settings.setSplitTunneling(splitTunneling);
        repository.setSplitTunneling(byUser ? splitTunneling : null);

        for (final Observer observer : observers) {
            observer.onSplitTunnelingChanged(settings, splitTunneling);
        }
    }

    @Override
    public void setVpnClientType(@NonNull VpnClientType vpnClientType, boolean byUser) {
        settings.setVpnClientType(vpnClientType);
        repository.setVpnClientType(byUser ? vpnClientType : null);

        for (final Observer observer : observers) {
            observer.onVpnClientTypeChanged(settings, vpnClientType);
        }
    }

    @Override
    public void unregister(@NonNull Observer observer) {
        observers.remove(observer);
    }
}
