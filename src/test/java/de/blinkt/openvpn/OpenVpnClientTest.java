/*
 * Drives OpenVpnClient by reporting engine states through VpnStatus, as the engine does, and
 * recording each VpnState the client's listener gets. A stub bound as the engine's service records
 * each stop request. engine() reports one state and idles the main looper, and exit() reports the
 * engine's end as EXITING then NOPROCESS. The tests check which state each report maps to, and
 * that an error or a disconnect is reported at that end from what happened before.
 */
package de.blinkt.openvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.android.lib_vpn.IVpnClient;
import com.android.lib_vpn.VpnClient;
import com.android.lib_vpn.VpnState;
import com.android.lib_vpn.error.AuthenticationError;
import com.android.lib_vpn.error.NoConnectionError;
import com.selrorex.app.R;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.VpnStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * OpenVpnClient turning the engine's states (through VpnStatus, as the engine reports them) into
 * VpnStates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenVpnClientTest {

    /**
     * States in the order the listener got them; last() reads the newest.
     */
    private final List<VpnState> states = new ArrayList<>();
    /**
     * The replaceConnection argument of each stopVPN call.
     */
    private final List<Boolean> stops = new ArrayList<>();
    private OpenVpnClient client;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The engine's service: it takes the stop request; the engine then reports its end.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, "de.blinkt.openvpn.core.OpenVPNService"),
                new IOpenVPNServiceInternal.Stub() {
                    @Override
                    public boolean stopVPN(boolean replaceConnection) {
                        stops.add(replaceConnection);
                        return true;
                    }
                });
        client = new OpenVpnClient(app);
        // The reported Connected address is this IP address.
        client.setProfile(app.getResources().openRawResource(R.raw.free));
        client.setIpAddress("127.0.0.1");
        client.setListener(new IVpnClient.Listener() {
            @Override
            public void onVpnStateChanged(@NonNull IVpnClient vpnClient, @NonNull VpnState state) {
                states.add(state);
            }
        });
    }

    @After
    public void tearDown() {
        // Removes the listener, so later engine reports reach no test's list.
        client.setListener(null);
    }

    /** The engine reports a state; the main thread runs. */
    private static void engine(String state, int res, ConnectionStatus level) {
        // updateStateString is called by reflection with the state name, an empty message, a
        // string resource and a level. Idling the main looper then delivers any resulting state.
        ReflectionHelpers.callStaticMethod(VpnStatus.class, "updateStateString",
                ClassParameter.from(String.class, state), ClassParameter.from(String.class, ""),
                ClassParameter.from(int.class, res), ClassParameter.from(ConnectionStatus.class, level));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private VpnState last() {
        return states.get(states.size() - 1);
    }

    private static void exit() {
        engine("EXITING", R.string.openvpn_state_exiting, ConnectionStatus.LEVEL_NOTCONNECTED);
        engine("NOPROCESS", R.string.openvpn_state_exiting, ConnectionStatus.LEVEL_NOTCONNECTED);
    }

    @Test
    public void connectedThenARequestedStopDisconnects() {
        engine("CONNECTING", R.string.openvpn_state_connecting, ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        // CONNECTING maps to Connecting with the status "Connecting".
        assertEquals("Connecting", ((VpnState.Connecting) last()).getStatus());
        // A failed round before the server answered.
        engine("RECONNECTING", R.string.openvpn_state_reconnecting, ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        engine("AUTH", R.string.openvpn_state_auth, ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED);
        engine("CONNECTED", R.string.openvpn_state_connected, ConnectionStatus.LEVEL_CONNECTED);
        assertEquals("127.0.0.1", ((VpnState.Connected) last()).getAddress());

        // The stop goes through the bound service only once the main looper runs.
        client.disconnect(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[false]", stops.toString());
        exit();
        // The stop asked for wins over the earlier failed round.
        assertTrue(last() instanceof VpnState.Disconnected);
        // The end after a requested stop counts as the user's.
        assertTrue(last().byUser());
    }

    @Test
    public void authFailureIsReportedOnceTheEngineHasEnded() {
        engine("AUTH", R.string.openvpn_state_auth, ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED);
        int before = states.size();
        engine("AUTH_FAILED", R.string.openvpn_state_auth_failed, ConnectionStatus.LEVEL_AUTH_FAILED);
        engine("EXITING", R.string.openvpn_state_exiting, ConnectionStatus.LEVEL_NOTCONNECTED);
        // AUTH_FAILED and EXITING add no state; the failure waits for NOPROCESS.
        assertEquals(before, states.size());
        engine("NOPROCESS", R.string.openvpn_state_exiting, ConnectionStatus.LEVEL_NOTCONNECTED);
        assertTrue(last() instanceof AuthenticationError);
    }

    @Test
    public void noConnectionAfterReconnecting() {
        engine("CONNECTING", R.string.openvpn_state_connecting, ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        engine("RECONNECTING", R.string.openvpn_state_reconnecting, ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        // RECONNECTING is still a Connecting state, with the status "Reconnecting".
        assertEquals("Reconnecting", ((VpnState.Connecting) last()).getStatus());
        exit();
        assertTrue(last() instanceof NoConnectionError);
        // The engine's end after a reconnect is reported as a single NoConnectionError.
        assertEquals(1, countOf(NoConnectionError.class));

        // The flags start again: an engine ending on its own after that is no error yet.
        int before = states.size();
        exit();
        assertEquals(before, states.size());
    }

    @Test
    public void aDisconnectWhileTheNextServerWaitsCancelsItsStart() {
        // Puts the client into Connecting("Server switching"), as while switching servers, then
        // connects and disconnects at once.
        ReflectionHelpers.callInstanceMethod(VpnClient.class, client, "onStateChanged",
                ClassParameter.from(VpnState.class, new VpnState.Connecting("Server switching")));
        client.onConnect();
        client.disconnect(true);
        // Two seconds of idling give any delayed start time to run; still only the one stop
        // request is made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("[false]", stops.toString());
        exit();
        assertTrue(last() instanceof VpnState.Disconnected);
    }

    private int countOf(Class<?> type) {
        // Counts the recorded states of the given type, subclasses included.
        int count = 0;
        for (VpnState state : states) {
            count += type.isInstance(state) ? 1 : 0;
        }
        return count;
    }
}
