/*
 * Tests VpnClient through a subclass that counts onConnect calls, records each IP it is handed,
 * and turns a disconnect request straight into a Disconnected state. A local HTTP server answers
 * name lookups with two IPs per name, or none for names starting with "none.". setUp points each
 * new client at that server and records every distinct state the listener reports. Tests push
 * engine states in through onStateChanged and poll the main looper until asynchronous steps, such
 * as resolving the next address, have run. Most tests call connected() first, because it grants
 * the VPN permission and waits for the first IP before any state is pushed in.
 */
package com.android.lib_vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.lib_vpn.error.AuthenticationError;
import com.android.lib_vpn.error.CertificateError;
import com.android.lib_vpn.error.EmptyAddressError;
import com.android.lib_vpn.error.EmptyCredentialsError;
import com.android.lib_vpn.error.NoConnectionError;
import com.selrorex.app.Phone;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVpnService;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * VpnClient's rules: checks before connecting, errors over the Disconnected that follows, and the
 * moves to the next IP and address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VpnClientTest {

    /**
     * The HTTP DNS fallback of the test: two answers for each name, "<name>-1" and "<name>-2";
     * none for the names under "none.".
     */
    private static HttpServer dns;

    /**
     * A new instance is built for every test in setUp, so counters and credentials never carry
     * over between tests.
     */
    private Client client;
    /**
     * States in the order the listener saw them, with a state dropped when it is the same object
     * as the last one added; statuses() reads the Connecting entries from this list.
     */
    private final List<VpnState> reported = new ArrayList<>();

    /**
     * A client that records the IPs it is given and ends at once when told to disconnect.
     */
    private static final class Client extends VpnClient {
        /**
         * Each IP the client tried, in order; the tests count attempts and check fallback order by
         * this list.
         */
        final List<String> ips = new ArrayList<>();
        /**
         * Counts onConnect calls; connected() and the next-address wait compare it with an earlier
         * value to know that an attempt actually started on the looper.
         */
        int connects;
        /**
         * The getters hand these values to the client's credential check, so tests set them to
         * null or empty to produce EmptyCredentialsError.
         */
        String username = "user";
        String password = "secret";

        Client() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        protected void onConnect() {
            connects++;
        }

        @Override
        protected void onDisconnect() {
            // Reporting Disconnected inside the call lets disconnect(true) settle before it
            // returns, so the test can assert the final state without waiting.
            onStateChanged(new VpnState.Disconnected());
        }

        @Nullable
        @Override
        protected String getPassword() {
            return password;
        }

        @Nullable
        @Override
        protected String getUsername() {
            return username;
        }

        @Override
        protected void setIpAddress(@NonNull String ipAddress) {
            ips.add(ipAddress);
        }

        @Override
        public void setPassword(@Nullable String password) {
            this.password = password;
        }

        @Override
        public void setPort(@Nullable String port) {
        }

        @Override
        public void setProfile(@NonNull InputStream is) {
        }

        @Override
        public void setProtocol(@NonNull Protocol protocol) {
        }

        @Override
        public void setSplitTunneling(boolean value) {
        }

        @Override
        public void setUsername(@Nullable String login) {
            this.username = login;
        }
    }

    @BeforeClass
    public static void standIns() throws Exception {
        // dnsmasq answers nothing for *.multi.test, so the client falls back to this HTTP DNS.
        Phone.startStandIns();
        // Port 0 lets the system pick a free port; setUp reads the chosen port back from
        // getAddress().
        dns = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        dns.createContext("/resolve", exchange -> {
            // The query arrives as "name=<host>", so stripping the prefix leaves the host:
            // "a.multi.test" gets the answers "a.multi.test-1" and "a.multi.test-2", while
            // "none.multi.test" gets an empty Answer array.
            String name = exchange.getRequestURI().getQuery().replaceFirst("^name=", "");
            byte[] body = (name.startsWith("none.") ? "{\"Answer\":[]}"
                    : "{\"Answer\":[{\"data\":\"" + name + "-1\"},{\"data\":\"" + name + "-2\"}]}")
                    .getBytes(StandardCharsets.UTF_8);
            // The exact body length must be sent in the headers before the body is written;
            // closing the stream in the try block finishes the exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        dns.start();
    }

    @AfterClass
    public static void stopDns() {
        // A delay of 0 stops the server at once after all tests of the class are done.
        dns.stop(0);
    }

    @Before
    public void setUp() {
        client = new Client();
        // Every lookup goes to the local server on the port it was given, so the IPs the client
        // tries are known in advance.
        client.setDnsUrl("http://127.0.0.1:" + dns.getAddress().getPort() + "/resolve");
        // Each state once: a state told again (as after a move to the next IP) is not added twice.
        client.setListener((c, state) -> {
            // The check uses identity, not equals: a state object reported twice in a row is kept
            // once, while a new object of the same kind is still added.
            if (reported.isEmpty() || reported.get(reported.size() - 1) != state) {
                reported.add(state);
            }
        });
    }

    /**
     * Polls the condition every 10 ms and runs pending main-looper tasks on each round, so work
     * the client posts can happen; it fails with the given text after 10 seconds.
     */
    private void until(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Connects to the addresses with the VPN permission given, until the first IP is tried.
     */
    private void connected(String... addresses) throws Exception {
        // Taking a snapshot lets a test call this more than once, for example a second connection
        // within anErrorIsKeptOverTheDisconnectedThatFollows, and still wait for exactly one new
        // attempt.
        final int connects = client.connects;
        client.setAddresses(addresses);
        client.connect(true);
        // Prepare means the client has asked for the VPN permission; onVpnPrepared then plays the
        // user granting it.
        assertTrue(client.getState() instanceof VpnState.Prepare);
        client.onVpnPrepared();
        until("first IP", () -> client.connects == connects + 1);
    }

    private List<String> statuses() {
        List<String> statuses = new ArrayList<>();
        for (VpnState state : reported) {
            // Only Connecting states carry a status, so errors and other states are skipped.
            if (state instanceof VpnState.Connecting) {
                statuses.add(((VpnState.Connecting) state).getStatus());
            }
        }
        return statuses;
    }

    /**
     * The checks run in a fixed order: with no addresses and a null username the result is
     * EmptyAddressError. With an address added it becomes EmptyCredentialsError, and no activity
     * is started. An empty password fails the same way. Only with both set does the client reach
     * Prepare, marked byUser, and start VpnPrepareActivity.
     */
    @Test
    public void addressesAreCheckedBeforeCredentialsAndBothBeforeThePermission() {
        client.username = null;
        client.connect(true);
        assertTrue(client.getState() instanceof EmptyAddressError);

        client.setAddresses(new String[]{"a.multi.test"});
        client.connect(true);
        assertTrue(client.getState() instanceof EmptyCredentialsError);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        client.username = "user";
        client.password = "";
        client.connect(true);
        assertTrue(client.getState() instanceof EmptyCredentialsError);

        client.password = "secret";
        client.connect(true);
        assertTrue(client.getState() instanceof VpnState.Prepare);
        assertTrue(client.getState().byUser());
        Intent prepare = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VpnPrepareActivity.class.getName(), prepare.getComponent().getClassName());
    }

    @Test
    public void anErrorIsKeptOverTheDisconnectedThatFollows() throws Exception {
        // Connecting with no addresses set fails at once with EmptyAddressError, before any engine
        // work.
        client.connect(true);
        assertTrue(client.getState() instanceof EmptyAddressError);
        // A Disconnected that follows an error does not replace it, so the user still sees why the
        // connection ended.
        client.onStateChanged(new VpnState.Disconnected());
        assertTrue(client.getState() instanceof EmptyAddressError);

        connected("a.multi.test");
        client.onStateChanged(new VpnState.Connected("a.multi.test-1"));
        CertificateError error = new CertificateError();
        client.error(error);
        assertSame(error, client.getState());
        // The listener received the error itself, not a Disconnected, and the error is not marked
        // as caused by the user.
        assertSame(error, reported.get(reported.size() - 1));
        assertFalse(error.byUser());

        // A late Disconnected of the engine and a second error leave the first error.
        client.onStateChanged(new VpnState.Disconnected());
        client.error(new AuthenticationError());
        assertSame(error, client.getState());

        // A new connection forgets it: the user's disconnect ends in Disconnected.
        connected("a.multi.test");
        client.disconnect(true);
        assertTrue(client.getState() instanceof VpnState.Disconnected);
        assertTrue(client.getState().byUser());
    }

    /**
     * The trace: a-1 is tried first. The first NoConnectionError moves to a-2 within the call. The
     * second has to resolve b, which runs on the looper, so the test waits for the third attempt,
     * b-1. A third error moves to b-2, and the fourth finds nothing left, so four IPs are tried
     * and the error stays. The statuses follow the same order: resolving a, switching IP,
     * switching address, resolving b, switching IP.
     */
    @Test
    public void noConnectionMovesToTheNextIpThenTheNextAddress() throws Exception {
        connected("a.multi.test", "b.multi.test");
        assertEquals(Arrays.asList("a.multi.test-1"), client.ips);

        client.onStateChanged(new NoConnectionError());
        assertEquals(Arrays.asList("a.multi.test-1", "a.multi.test-2"), client.ips);

        client.onStateChanged(new NoConnectionError());
        until("next address", () -> client.connects == 3);
        assertEquals(Arrays.asList("a.multi.test-1", "a.multi.test-2", "b.multi.test-1"), client.ips);

        // After the last IP of the last address nothing more is tried and the error stays.
        client.onStateChanged(new NoConnectionError());
        client.onStateChanged(new NoConnectionError());
        assertEquals(4, client.ips.size());
        assertTrue(client.getState() instanceof NoConnectionError);
        assertEquals(Arrays.asList(VpnClient.STATUS_DNS_RESOLVING, VpnClient.STATUS_IP_ADDRESS_SWITCHING,
                VpnClient.STATUS_ADDRESS_SWITCHING, VpnClient.STATUS_DNS_RESOLVING, VpnClient.STATUS_IP_ADDRESS_SWITCHING), statuses());
    }

    @Test
    public void anEmptyAnswerConnectsToTheAddressItself() throws Exception {
        // An empty answer from the DNS lookup makes the client hand the host name itself to
        // setIpAddress.
        connected("none.multi.test");
        assertEquals(Arrays.asList("none.multi.test"), client.ips);
    }

    @Test
    public void thePermissionGivenAfterARotationReachesTheClient() throws Exception {
        client.setAddresses(new String[]{"a.multi.test"});
        client.connect(true);
        Intent prompt = new Intent("system.VPN_PROMPT");
        // With a prepare result set, the shadow VpnService reports that permission is needed, so
        // VpnPrepareActivity starts the system prompt intent.
        ShadowVpnService.setPrepareResult(prompt);
        ActivityController<VpnPrepareActivity> controller = Robolectric.buildActivity(VpnPrepareActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        assertEquals(prompt.getAction(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // The phone turns while the system's prompt shows: the client still waits, with no second prompt.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(client.getState() instanceof VpnState.Prepare);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The OK result reaches the recreated activity; after it is destroyed, the client goes on
        // to its first attempt.
        shadowOf(controller.get()).receiveResult(prompt, Activity.RESULT_OK, null);
        controller.pause().stop().destroy();
        until("first IP", () -> client.connects == 1);
    }

    /**
     * The first AuthenticationError moves to the next IP and keeps the state Connecting. The
     * second ends the attempt with that error, and idling the looper shows that no move to address
     * b was posted.
     */
    @Test
    public void anAuthenticationErrorIsRetriedOnce() throws Exception {
        connected("a.multi.test", "b.multi.test");

        client.onStateChanged(new AuthenticationError());
        assertEquals(Arrays.asList("a.multi.test-1", "a.multi.test-2"), client.ips);
        assertTrue(client.getState() instanceof VpnState.Connecting);

        // The second one ends the attempt: the next address is not tried.
        client.onStateChanged(new AuthenticationError());
        assertTrue(client.getState() instanceof AuthenticationError);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, client.ips.size());
    }
}
