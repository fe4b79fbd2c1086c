/*
 * Stand-in for the OpenVPN engine library (de.blinkt.openvpn.core.OpenVPNService): the service
 * whose binder (action START_SERVICE) stops the engine, and the engine itself. The engine runs on
 * its own thread and reports through VpnStatus what a real engine reports for the profile:
 * CONNECTED only when something answers at the server's address and port (a TCP connect within a
 * short timeout, whatever the profile's protocol); AUTH_FAILED when the server answers but the
 * profile asks for a user name and password and lacks one; otherwise RECONNECTING after each
 * failed round and, once the profile's retries are spent, EXITING and NOPROCESS.
 * No tunnel is made.
 */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.IBinder;
import android.text.TextUtils;

import java.net.InetSocketAddress;
import java.net.Socket;

import de.blinkt.openvpn.VpnProfile;

public class OpenVPNService extends VpnService {
    public static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";

    /** The longest wait for the server's answer, in seconds. */
    private static final int SHORT_CONNECT_TIMEOUT = 3;
    private static final String DEFAULT_PORT = "1194";

    private static final Object lock = new Object();
    /** The running engine, like the one engine process of the real library. */
    private static Engine engine;

    private final IBinder binder = new IOpenVPNServiceInternal.Stub() {
        @Override
        public boolean stopVPN(boolean replaceConnection) {
            return stopEngine(replaceConnection);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null && START_SERVICE.equals(intent.getAction())) {
            return binder;
        }
        return super.onBind(intent);
    }

    /**
     * Starts an engine for the profile; a running one is replaced without a report.
     */
    static void startEngine(VpnProfile profile, Context context) {
        Engine started = new Engine(profile, context);
        synchronized (lock) {
            if (engine != null) {
                engine.interrupt();
            }
            engine = started;
        }
        started.start();
    }

    /**
     * Stops the running engine, which reports EXITING and NOPROCESS. False when none runs.
     */
    static boolean stopEngine(boolean replaceConnection) {
        synchronized (lock) {
            if (engine == null) {
                return false;
            }
            Engine stopped = engine;
            stopped.interrupt();
            stopped.exit(replaceConnection ? "replace-connection" : "SIGTERM");
            return true;
        }
    }

    private static final class Engine extends Thread {
        private final VpnProfile profile;
        private final Context context;

        Engine(VpnProfile profile, Context context) {
            super("OpenVPN engine");
            setDaemon(true);
            this.profile = profile;
            this.context = context;
        }

        /**
         * The string resource of a state's text (openvpn_state_* of the merged resources).
         */
        private int res(String key) {
            int id = context.getResources().getIdentifier("openvpn_state_" + key, "string", context.getPackageName());
            return id != 0 ? id : android.R.string.unknownName;
        }

        /**
         * Reports a state while this engine is the running one; false once it is not.
         */
        private boolean report(String state, String msg, String key, ConnectionStatus level) {
            synchronized (lock) {
                if (engine != this) {
                    return false;
                }
                VpnStatus.updateStateString(state, msg, res(key), level);
                return true;
            }
        }

        /**
         * Ends this engine: EXITING then NOPROCESS, if it is still the running one.
         */
        void exit(String reason) {
            synchronized (lock) {
                if (engine == this) {
                    VpnStatus.updateStateString("EXITING", reason, res("exiting"), ConnectionStatus.LEVEL_NOTCONNECTED);
                    VpnStatus.updateStateString("NOPROCESS", "", res("noprocess"), ConnectionStatus.LEVEL_NOTCONNECTED);
                    engine = null;
                }
            }
        }

        private static int toInt(String value, int def) {
            try {
                return Integer.parseInt(value.trim());
            } catch (Exception e) {
                return def;
            }
        }

        private boolean answers(Connection connection) {
            int port = toInt(TextUtils.isEmpty(connection.mServerPort) ? DEFAULT_PORT : connection.mServerPort, -1);
            if (TextUtils.isEmpty(connection.mServerName) || port <= 0 || port > 65535) {
                return false;
            }
            int timeout = connection.mConnectTimeout > 0
                    ? Math.min(connection.mConnectTimeout, SHORT_CONNECT_TIMEOUT)
                    : SHORT_CONNECT_TIMEOUT;
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(connection.mServerName, port), timeout * 1000);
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
            if (!report("VPN_GENERATE_CONFIG", "", "building_config", ConnectionStatus.LEVEL_START)) {
                return;
            }
            VpnStatus.setConnectedVPNProfile(profile.getUUIDString());
            Connection[] connections = profile.mConnections;
            if (connections == null || connections.length == 0) {
                Connection connection = new Connection();
                connection.mServerName = profile.mServerName;
                connection.mServerPort = profile.mServerPort;
                connection.mUseUdp = profile.mUseUdp;
                connections = new Connection[]{connection};
            }
            // A retry maximum of 0 or less means: retry without end.
            int maxRounds = toInt(profile.mConnectRetryMax, -1);
            int retryDelay = Math.max(0, toInt(profile.mConnectRetry, 2));
            for (int round = 1; ; round++) {
                for (Connection connection : connections) {
                    if (connection == null || !connection.mEnabled) {
                        continue;
                    }
                    if (!report("CONNECTING", "", "connecting", ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET)) {
                        return;
                    }
                    if (answers(connection)) {
                        connected(connection);
                        return;
                    }
                    if (isInterrupted()) {
                        return;
                    }
                }
                if (!report("RECONNECTING", "connection-failed", "reconnecting", ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET)) {
                    return;
                }
                if (maxRounds > 0 && round >= maxRounds) {
                    exit("connect-retry-max");
                    return;
                }
                try {
                    Thread.sleep(retryDelay * 1000L);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        private void connected(Connection connection) {
            if (!report("WAIT", "", "wait", ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET)
                    || !report("AUTH", "", "auth", ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED)) {
                return;
            }
            if (profile.isUserPWAuth() && (TextUtils.isEmpty(profile.mUsername) || TextUtils.isEmpty(profile.mPassword))) {
                if (report("AUTH_FAILED", "", "auth_failed", ConnectionStatus.LEVEL_AUTH_FAILED)) {
                    exit("auth-failure");
                }
                return;
            }
            if (!report("GET_CONFIG", "", "get_config", ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED)
                    || !report("ASSIGN_IP", "", "assign_ip", ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED)
                    || !report("CONNECTED", "SUCCESS," + connection.mServerName, "connected", ConnectionStatus.LEVEL_CONNECTED)) {
                return;
            }
            // Connected until stopped or replaced.
            try {
                while (true) {
                    Thread.sleep(60000L);
                }
            } catch (InterruptedException ignored) {
            }
        }
    }
}
