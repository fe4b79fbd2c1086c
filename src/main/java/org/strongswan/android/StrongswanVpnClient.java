/*
 * Drives strongSwan's CharonVpnService through the VpnClient contract. The client keeps one
 * persisted VpnProfile, id 1, in VpnProfileDataSource, and most setters update and save it.
 * onConnect starts the service with the profile id and credentials, and onDisconnect sends a start
 * intent with no extras. State arrives by binding to VpnStateService while a listener is set, and
 * stateChanged maps its state and error state to VpnState values. setProfile stores the CA
 * certificate in the "LocalCertificateStore" key store that the static block registers.
 */
package org.strongswan.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.lib_vpn.IVpnClient;
import com.android.lib_vpn.Protocol;
import com.android.lib_vpn.VpnClient;
import com.android.lib_vpn.VpnState;
import com.android.lib_vpn.error.AuthenticationError;
import com.android.lib_vpn.error.CertificateError;
import com.android.lib_vpn.error.NoConnectionError;
import com.android.lib_vpn.error.NotInitializedError;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnProfileDataSource;
import org.strongswan.android.data.VpnType;
import org.strongswan.android.logic.CharonVpnService;
import org.strongswan.android.logic.TrustedCertificateManager;
import org.strongswan.android.logic.VpnStateService;
import org.strongswan.android.security.LocalCertificateKeyStoreProvider;

public final class StrongswanVpnClient extends VpnClient implements IStrongswanVpnClient, ServiceConnection, VpnStateService.VpnStateListener {
    static {
        // Registering the provider when the class loads lets
        // KeyStore.getInstance("LocalCertificateStore") in setProfile resolve.
        Security.addProvider(new LocalCertificateKeyStoreProvider());
    }

    /**
     * Static and shared through getContext; each new client overwrites it.
     */
    private static Context context;
    private VpnStateService stateService;
    private VpnProfile profile;
    private Intent startIntent;
    private VpnProfileDataSource dataSource;
    /**
     * Set by an UNREACHABLE error and cleared on CONNECTING, so an AUTH_FAILED that follows
     * unreachability is reported as a NoConnectionError.
     */
    private boolean unreachable;

    public static Context getContext() {
        return context;
    }

    public StrongswanVpnClient(@NonNull Context context) {
        super(context);
        StrongswanVpnClient.context = context;
        dataSource = new VpnProfileDataSource(context);
        dataSource.open();
        // If profile 1 is missing, one is created with an empty gateway. The profile returned by
        // insertProfile is kept because saveProfile writes only profiles with an id above zero.
        profile = dataSource.getVpnProfile(1L);
        if (profile == null) {
            profile = new VpnProfile();
            profile.setName(context.getString(context.getApplicationInfo().labelRes));
            profile.setVpnType(VpnType.IKEV2_EAP);
            profile.setGateway("");
            profile = dataSource.insertProfile(profile);
        }
        dataSource.close();
    }

    private void saveProfile(@NonNull VpnProfile profile) {
        // A profile with id zero or less is not stored, so nothing is written.
        if (profile.getId() > 0) {
            dataSource.open();
            dataSource.updateVpnProfile(profile);
            dataSource.close();
        }
    }

    @Nullable
    @Override
    protected String getPassword() {
        return profile != null ? profile.getPassword() : null;
    }

    @Nullable
    @Override
    protected String getUsername() {
        return profile != null ? profile.getUsername() : null;
    }

    @Override
    protected void onConnect() {
        if (profile != null) {
            startIntent = new Intent(context, CharonVpnService.class);
            Bundle bundle = new Bundle();
            bundle.putLong("_id", profile.getId());
            bundle.putString("username", profile.getUsername());
            bundle.putString("password", profile.getPassword());
            startIntent.putExtras(bundle);
            context.startService(startIntent);
        }
    }

    @Override
    protected void onDisconnect() {
        // startIntent is non-null only after onConnect, so a disconnect without a prior connect,
        // or a second disconnect, reports Disconnected directly.
        if (startIntent != null) {
            startIntent = null;
            context.startService(new Intent(context, CharonVpnService.class));
        } else {
            onStateChanged(new VpnState.Disconnected());
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        stateService = ((VpnStateService.LocalBinder) iBinder).getService();
        stateService.registerListener(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // This assumes onServiceConnected set stateService earlier.
        stateService.unregisterListener(this);
        stateService = null;
    }

    @Override
    protected void setIpAddress(@NonNull String ipAddress) {
        if (profile != null) {
            profile.setGateway(ipAddress);
            saveProfile(profile);
        }
    }

    @Override
    public void setListener(@Nullable IVpnClient.Listener listener) {
        super.setListener(listener);
        if (listener == null) {
            // Unbinding does not call onServiceDisconnected, so the client leaves the state
            // service here.
            if (stateService != null) {
                stateService.unregisterListener(this);
            }
            try {
                // Unbinding when no binding exists throws IllegalArgumentException; it is caught
                // so clearing the listener twice does not fail.
                context.unbindService(this);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else {
            context.bindService(new Intent(context, VpnStateService.class), this, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void setPassword(@Nullable String password) {
        if (profile != null) {
            profile.setPassword(password);
            saveProfile(profile);
        }
    }

    @Override
    public void setPort(@Nullable String port) {
        // stub
    }

    @Override
    public void setProfile(@NonNull InputStream is) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("LocalCertificateStore");
        keyStore.load(null, null);
        Enumeration<String> aliases = keyStore.aliases();
        // Every existing entry is deleted, so the store holds only the certificate added below.
        while (aliases.hasMoreElements()) {
            keyStore.deleteEntry(aliases.nextElement());
        }
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(is);
        // With a null alias the store picks one, and getCertificateAlias reads it back for the
        // profile.
        keyStore.setCertificateEntry(null, cert);
        String alias = keyStore.getCertificateAlias(cert);
        profile.setCertificateAlias(alias);
        saveProfile(profile);
        // Reloading makes the trusted-certificate manager see the replaced certificate.
        TrustedCertificateManager.getInstance().load();
    }

    @Override
    public void setProtocol(@NonNull Protocol protocol) {
        // stub
    }

    @Override
    public void setRemoteId(@NonNull String remoteId) {
        if (profile != null) {
            profile.setRemoteId(remoteId);
            saveProfile(profile);
        }
    }

    @Override
    public void setSplitTunneling(boolean value) {
        profile.setSplitTunneling(value ? 3 : 0);
    }

    @Override
    public void setUsername(@Nullable String login) {
        if (profile != null) {
            profile.setUsername(login);
            saveProfile(profile);
        }
    }

    @Override
    public void stateChanged() {
        // Errors take precedence over the state. With no error, states other than the ones listed
        // cause no callback.
        if (VpnStateService.ErrorState.NO_ERROR == stateService.getErrorState()) {
            switch (stateService.getState()) {
                case CONNECTED: {
                    onStateChanged(new VpnState.Connected(profile.getGateway()));
                    break;
                }
                case DISABLED:
                // DISCONNECTING is already reported as Disconnected.
                case DISCONNECTING: {
                    onStateChanged(new VpnState.Disconnected());
                    break;
                }
                case CONNECTING: {
                    unreachable = false;
                    onStateChanged(new VpnState.Connecting("Connecting"));
                    break;
                }
            }
        } else {
            switch (stateService.getErrorState()) {
                case UNREACHABLE: {
                    // Unreachability only sets the flag and reports nothing yet.
                    unreachable = true;
                    break;
                }
                case AUTH_FAILED: {
                    // Example: UNREACHABLE then AUTH_FAILED gives a NoConnectionError, while
                    // AUTH_FAILED after CONNECTING alone gives an AuthenticationError.
                    if (unreachable) {
                        onStateChanged(new NoConnectionError());
                    } else {
                        onStateChanged(new AuthenticationError());
                    }
                    break;
                }
                case PEER_AUTH_FAILED: {
                    onStateChanged(new CertificateError());
                    break;
                }
                case NOT_INITIALIZED: {
                    onStateChanged(new NotInitializedError());
                    break;
                }
                default: {
                    onStateChanged(new VpnState.Error());
                    break;
                }
            }
        }
    }
}
