/*
 * Stand-in for the strongSwan engine library (org.strongswan.android.logic.CharonVpnService): the
 * service the app starts with a profile (extras "_id", "username", "password") to connect and
 * without extras to disconnect. It reports to the bound VpnStateService what a real engine reports
 * for the profile: CONNECTED only when the gateway answers at an IKE port (a TCP connect to 4500,
 * then 500, within a short timeout) and the profile holds a trusted, valid CA certificate and
 * credentials; else UNREACHABLE then AUTH_FAILED (no answer), LOOKUP_FAILED (gateway name not
 * found), PEER_AUTH_FAILED (no trusted certificate), AUTH_FAILED (no credentials), or
 * NOT_INITIALIZED (no stored profile of that id). The check runs on its own thread; no tunnel is
 * made.
 */
package org.strongswan.android.logic;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnProfileDataSource;

public class CharonVpnService extends VpnService implements ServiceConnection {
    private static final String TAG = "CharonVpnService";
    /** IKE with NAT traversal first, then plain IKE. */
    private static final int[] IKE_PORTS = {4500, 500};
    private static final int CONNECT_TIMEOUT = 3000;

    private static final Object lock = new Object();
    /** The running connection, like the one engine daemon of the real library. */
    private static Connection current;

    private final List<Intent> pending = new ArrayList<>();
    private VpnStateService stateService;

    @Override
    public void onCreate() {
        super.onCreate();
        bindService(new Intent(this, VpnStateService.class), this, BIND_AUTO_CREATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Requests wait until the state service is bound.
        if (stateService != null) {
            handle(intent);
        } else {
            pending.add(intent);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        try {
            unbindService(this);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "onDestroy: " + e.getMessage());
        }
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (service instanceof VpnStateService.LocalBinder) {
            stateService = ((VpnStateService.LocalBinder) service).getService();
            for (Intent intent : pending) {
                handle(intent);
            }
            pending.clear();
        } else {
            Log.w(TAG, "No VpnStateService binder: engine states cannot be reported");
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        stateService = null;
    }

    private void handle(Intent intent) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null && extras.containsKey("_id")) {
            VpnProfileDataSource dataSource = new VpnProfileDataSource(this);
            dataSource.open();
            VpnProfile profile = dataSource.getVpnProfile(extras.getLong("_id"));
            dataSource.close();
            if (profile != null) {
                profile.setUsername(extras.getString("username"));
                profile.setPassword(extras.getString("password"));
            }
            connect(profile);
        } else {
            disconnect();
        }
    }

    /**
     * Replaces any running connection by one with the profile.
     */
    private void connect(VpnProfile profile) {
        Connection connection = new Connection(profile, stateService);
        synchronized (lock) {
            if (current != null) {
                current.interrupt();
            }
            current = connection;
            stateService.startConnection();
            if (profile == null) {
                stateService.setError(VpnStateService.ErrorState.NOT_INITIALIZED);
                current = null;
                return;
            }
        }
        connection.start();
    }

    private void disconnect() {
        synchronized (lock) {
            if (current != null) {
                current.interrupt();
                current = null;
                stateService.setState(VpnStateService.State.DISCONNECTING);
            }
            stateService.setState(VpnStateService.State.DISABLED);
        }
    }

    private static final class Connection extends Thread {
        private final VpnProfile profile;
        private final VpnStateService stateService;

        Connection(VpnProfile profile, VpnStateService stateService) {
            super("charon");
            setDaemon(true);
            this.profile = profile;
            this.stateService = stateService;
        }

        /**
         * Reports an error while this is the running connection, which then ends.
         */
        private void fail(VpnStateService.ErrorState... errors) {
            synchronized (lock) {
                if (current == this) {
                    for (VpnStateService.ErrorState error : errors) {
                        stateService.setError(error);
                    }
                    current = null;
                }
            }
        }

        private static boolean answers(InetAddress address, int port) {
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT);
                return true;
            } catch (Exception e) {
                return false;
            } finally {
                try {
                    socket.close();
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        public void run() {
            InetAddress address;
            try {
                if (TextUtils.isEmpty(profile.getGateway())) {
                    throw new java.net.UnknownHostException("No gateway");
                }
                address = InetAddress.getByName(profile.getGateway());
            } catch (Exception e) {
                fail(VpnStateService.ErrorState.LOOKUP_FAILED);
                return;
            }
            boolean answered = false;
            for (int port : IKE_PORTS) {
                if (isInterrupted()) {
                    return;
                }
                if (answers(address, port)) {
                    answered = true;
                    break;
                }
            }
            if (!answered) {
                // The peer never answers: the attempt ends as a failed authentication.
                fail(VpnStateService.ErrorState.UNREACHABLE, VpnStateService.ErrorState.AUTH_FAILED);
                return;
            }
            X509Certificate ca = TrustedCertificateManager.getInstance().getCACertificateFromAlias(profile.getCertificateAlias());
            boolean trusted = false;
            if (ca != null) {
                try {
                    ca.checkValidity();
                    trusted = true;
                } catch (Exception e) {
                    Log.w(TAG, "CA certificate not valid: " + e.getMessage());
                }
            }
            if (!trusted) {
                fail(VpnStateService.ErrorState.PEER_AUTH_FAILED);
                return;
            }
            if (TextUtils.isEmpty(profile.getUsername()) || TextUtils.isEmpty(profile.getPassword())) {
                fail(VpnStateService.ErrorState.AUTH_FAILED);
                return;
            }
            synchronized (lock) {
                if (current != this) {
                    return;
                }
                stateService.setState(VpnStateService.State.CONNECTED);
            }
            // Connected until stopped or replaced.
        }
    }
}
