/*
 * Stand-in for the OpenVPN engine library (de.blinkt.openvpn.core.VpnStatus): hands the engine's
 * states to the registered listeners, on the engine's thread (listeners post to their own).
 */
package de.blinkt.openvpn.core;

import android.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {
    private static final String TAG = "OpenVPN";

    private static final CopyOnWriteArrayList<StateListener> stateListeners = new CopyOnWriteArrayList<>();

    private VpnStatus() {
    }

    public interface StateListener {
        /**
         * @param state          the engine's state name (CONNECTING, WAIT, AUTH, CONNECTED,
         *                       RECONNECTING, AUTH_FAILED, EXITING, NOPROCESS...)
         * @param logmessage     detail text
         * @param localizedResId string resource of the state's text
         * @param level          the state's level
         */
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level);

        /**
         * The UUID of the profile the engine connects with.
         */
        void setConnectedVPN(String uuid);
    }

    public static void addStateListener(StateListener sl) {
        stateListeners.addIfAbsent(sl);
    }

    public static void removeStateListener(StateListener sl) {
        stateListeners.remove(sl);
    }

    static void setConnectedVPNProfile(String uuid) {
        for (StateListener sl : stateListeners) {
            sl.setConnectedVPN(uuid);
        }
    }

    static void updateStateString(String state, String msg, int resid, ConnectionStatus level) {
        Log.i(TAG, "state " + state + " (" + level + ")" + (msg == null || msg.isEmpty() ? "" : ": " + msg));
        for (StateListener sl : stateListeners) {
            sl.updateState(state, msg, resid, level);
        }
    }
}
