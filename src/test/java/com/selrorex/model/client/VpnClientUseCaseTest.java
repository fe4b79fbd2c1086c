/*
 * Tests VpnClientUseCase with a fake IVpnClient that stores every setting and reports states
 * straight back through the listener the use case installs. Observers append to shared lists:
 * their name with each state, and the left time of each timer tick. Timer behaviour is checked by
 * advancing the clock of Robolectric's main looper, so ticks and the session end run as posted
 * main-thread work in simulated time.
 */
package com.selrorex.model.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.lib_vpn.IVpnClient;
import com.android.lib_vpn.Protocol;
import com.android.lib_vpn.VpnState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * VpnClientUseCase: the states it passes on, the settings it keeps for the client, and the session
 * timer under Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VpnClientUseCaseTest {

    private VpnClientUseCase useCase;
    private Client client;
    /**
     * Pairs of observer name then state, so one list shows both the order of observers and the
     * order of states.
     */
    private final List<Object> seen = new ArrayList<>();
    /**
     * Left time of each tick, in milliseconds.
     */
    private final List<Long> ticks = new ArrayList<>();

    /**
     * A client that keeps what it is given and reports the states the test tells it.
     */
    private static final class Client implements IVpnClient {
        Listener listener;
        VpnState state = new VpnState.Disconnected();
        VpnState.Error error;
        String[] addresses;
        String dnsUrl, username, password, port, profile;
        Protocol protocol;
        Boolean splitTunneling;

        /**
         * Sets the state before calling the listener synchronously, so getState and the notice
         * agree.
         */
        void report(VpnState state) {
            this.state = state;
            listener.onVpnStateChanged(this, state);
        }

        @Override
        public void changeIp() {
        }

        @Override
        public void connect(boolean byUser) {
            // Connects at once, so connect(true) leaves the use case Connected without idling.
            report(new VpnState.Connected("server"));
        }

        @Override
        public void disconnect(boolean byUser) {
            report(new VpnState.Disconnected());
        }

        /**
         * Keeps the error for the assertions and reports it as the new state.
         */
        @Override
        public void error(@NonNull VpnState.Error error) {
            this.error = error;
            report(error);
        }

        @NonNull
        @Override
        public VpnState getState() {
            return state;
        }

        @Override
        public void setAddresses(@Nullable String[] addresses) {
            this.addresses = addresses;
        }

        @Override
        public void setDnsUrl(@Nullable String dnsUrl) {
            this.dnsUrl = dnsUrl;
        }

        @Override
        public void setListener(@Nullable Listener listener) {
            this.listener = listener;
        }

        @Override
        public void setPassword(@Nullable String password) {
            this.password = password;
        }

        @Override
        public void setPort(@Nullable String port) {
            this.port = port;
        }

        /**
         * Reads the stream byte by byte to its end and decodes it as UTF-8, so the profile can be
         * compared as text.
         */
        @Override
        public void setProfile(@NonNull InputStream is) throws Exception {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int b;
            while ((b = is.read()) != -1) {
                out.write(b);
            }
            profile = out.toString("UTF-8");
        }

        @Override
        public void setProtocol(@NonNull Protocol protocol) {
            this.protocol = protocol;
        }

        @Override
        public void setSplitTunneling(boolean value) {
            splitTunneling = value;
        }

        @Override
        public void setUsername(@Nullable String login) {
            username = login;
        }
    }

    private final class Observer implements IVpnClientUseCase.Observer {
        private final String name;

        Observer(String name) {
            this.name = name;
        }

        @Override
        public void onVpnClientStateChanged(@NonNull VpnState state) {
            seen.add(name);
            seen.add(state);
        }

        /**
         * Every tick must carry the duration and warning from timer(): 3000 and 1000.
         */
        @Override
        public void onVpnClientTimerTick(long durationMillis, long leftTimeMillis, long warningMillis) {
            assertEquals(3000, durationMillis);
            assertEquals(1000, warningMillis);
            ticks.add(leftTimeMillis);
        }
    }

    /**
     * A fresh use case and client for every test, already attached to each other.
     */
    @Before
    public void setUp() {
        useCase = new VpnClientUseCase();
        client = new Client();
        useCase.setVpnClient(client);
    }

    /**
     * A 3000 ms timer with a warning at 1000 ms, allowing at most 2 resets within a reset interval
     * of 60000 ms.
     */
    private TimerConfig timer(boolean enabled) {
        TimerConfig config = new TimerConfig(enabled, RemoveTimerFlow.PURCHASE);
        config.setDurationMillis(3000);
        config.setWarningMillis(1000);
        config.setResetIntervalMillis(60000);
        config.setResetMaxCount(2);
        return config;
    }

    /**
     * Advances the main looper's clock and runs everything posted up to that time.
     */
    private void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void statesReachTheObserversInOrderFromTheClientInUseOnly() {
        useCase.register(new Observer("a"));
        useCase.register(new Observer("b"));
        VpnState prepare = new VpnState.Prepare();
        VpnState connecting = new VpnState.Connecting("Dns resolving");
        client.report(prepare);
        client.report(connecting);
        useCase.connect(true);
        VpnState connected = useCase.getState();
        assertTrue(connected instanceof VpnState.Connected);
        // Each state reaches both observers in registration order before the next state is told.
        assertEquals(Arrays.asList("a", prepare, "b", prepare, "a", connecting, "b", connecting, "a", connected, "b", connected), seen);

        // A client replaced is no longer heard, even from a report already on its way.
        Client old = client;
        // Swapping clients clears the old client's listener.
        useCase.setVpnClient(new Client());
        assertNull(old.listener);
        seen.clear();
        // A late report from the old client is dropped, and the state is the new client's, which
        // starts Disconnected.
        useCase.onVpnStateChanged(old, new VpnState.Disconnected());
        assertTrue(seen.isEmpty());
        assertTrue(useCase.getState() instanceof VpnState.Disconnected);
    }

    @Test
    public void settingsGivenBeforeTheClientReachIt() {
        // With no client attached, the settings are kept by the use case.
        useCase.setVpnClient(null);
        useCase.setAddresses(new String[]{"us.vpn.test"});
        useCase.setDnsUrl("http://dns.example/resolve");
        useCase.setUsername("user");
        useCase.setPassword("secret");
        useCase.setPort("1195");
        useCase.setProtocol(Protocol.UDP);
        useCase.setSplitTunneling(true);
        useCase.setProfile(new ByteArrayInputStream("client\nremote x".getBytes(StandardCharsets.UTF_8)));

        Client next = new Client();
        // Attaching the client installs the use case as its listener and passes on every kept
        // setting.
        useCase.setVpnClient(next);
        assertSame(useCase, next.listener);
        assertArrayEquals(new String[]{"us.vpn.test"}, next.addresses);
        assertEquals("http://dns.example/resolve", next.dnsUrl);
        assertEquals("user", next.username);
        assertEquals("secret", next.password);
        assertEquals("1195", next.port);
        assertEquals(Protocol.UDP, next.protocol);
        assertEquals(Boolean.TRUE, next.splitTunneling);
        assertEquals("client\nremote x", next.profile);

        // Once a client is attached, settings go to it at once.
        useCase.setPort("591");
        assertEquals("591", next.port);
    }

    @Test
    public void theTimerTicksAndEndsTheSession() {
        useCase.register(new Observer("a"));
        useCase.setTimerConfig(timer(true));
        useCase.setTimerEnabled(true);
        // Before any session the full duration is left.
        assertEquals(3000, useCase.getSessionTimerLeftTimeMillis());

        // Connecting starts the timer; the first tick reports 3000 at once, then one tick follows
        // each second.
        useCase.connect(true);
        idleFor(1000);
        assertEquals(2000, useCase.getSessionTimerLeftTimeMillis());
        assertNull(client.error);
        idleFor(2000);
        assertEquals(Arrays.asList(3000L, 2000L, 1000L, 0L), ticks);
        // At zero the use case ends the session by passing to the client a SessionEndedError that
        // carries the duration, and the client reports it to the observers as the last state.
        assertTrue(client.error instanceof SessionEndedError);
        assertEquals(3000, ((SessionEndedError) client.error).getDuration());
        assertSame(client.error, seen.get(seen.size() - 1));

        // Ended: no more ticks, and a new session starts in full.
        idleFor(5000);
        assertEquals(4, ticks.size());
        assertEquals(3000, useCase.getSessionTimerLeftTimeMillis());
    }

    @Test
    public void resetsAreAllowedAsTheTimerConfigSays() {
        // Without a timer config no reset is allowed.
        assertFalse(useCase.resetSessionTimer());
        useCase.setTimerConfig(timer(true));
        useCase.setTimerEnabled(true);
        useCase.connect(true);
        idleFor(2000);
        // At 2000 ms in, 1000 is left; the reset restores the full 3000.
        assertTrue(useCase.resetSessionTimer());
        assertEquals(3000, useCase.getSessionTimerLeftTimeMillis());
        idleFor(2000);
        assertTrue(useCase.resetSessionTimer());
        idleFor(2000);
        // A third reset at t=6000 is refused, since two were made at t=2000 and t=4000, and the
        // left time stays 1000.
        assertFalse(useCase.resetSessionTimer());
        assertEquals(1000, useCase.getSessionTimerLeftTimeMillis());

        // The first reset leaves the interval: one more is allowed.
        useCase.disconnect(true);
        // At t=62000 the first reset, made at t=2000, is 60000 ms old and outside the interval;
        // the one at t=4000 still counts, so only one more is allowed, even while disconnected.
        idleFor(56000);
        assertTrue(useCase.resetSessionTimer());
        assertFalse(useCase.resetSessionTimer());
    }

    @Test
    public void aDisabledTimerNeverEndsTheSession() {
        useCase.register(new Observer("a"));
        // The config's timer is off though the user's is on: ten seconds pass with no tick.
        useCase.setTimerConfig(timer(false));
        useCase.setTimerEnabled(true);
        useCase.connect(true);
        idleFor(10000);

        // The config's timer on, the user's off (premium), also when switched off mid-session.
        useCase.setTimerConfig(timer(true));
        useCase.setTimerEnabled(false);
        idleFor(10000);
        useCase.setTimerEnabled(true);
        useCase.setTimerEnabled(false);
        idleFor(10000);
        assertNull(client.error);
        assertTrue(useCase.getState() instanceof VpnState.Connected);
        // A single tick at the full 3000 is all that arrives over the whole test, so whatever
        // starts the timer is stopped before a second passes, and the session stays connected.
        assertEquals(Arrays.asList(3000L), ticks);
    }
}
