/*
 * Checks the settings screen against the running app. It covers preferences that persist and lock
 * while connected, the protocol reaching the OpenVPN profile, and IPsec with a downloaded
 * certificate falling back to OpenVPN. It also checks connecting at boot or at launch only when
 * asked, and a start with no server to reach. Each test boots its own app: boot waits for a
 * password, three locations and a chosen location, and start adds a launch. openSettings and
 * choose act through the menu and the list dialog, and engineLogged reads the VpnStateService log.
 */
package com.selrorex.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.widget.ListView;

import com.android.lib_vpn.Protocol;
import com.android.lib_vpn.VpnState;
import com.selrorex.app.view.MainActivity;
import com.selrorex.app.view.MainFreeFragment;
import com.selrorex.app.view.SettingsActivity;
import com.selrorex.app.view.SettingsFreeFragment;
import com.selrorex.model.client.VpnClientType;
import com.selrorex.model.settings.ISettings;
import com.selrorex.model.settings.Settings;
import com.selrorex.model.settings.SettingsRepository;
import com.selrorex.model.settings.SettingsUseCase;
import com.selrorex.model.user.UserType;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ProfileManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsTest {

    /**
     * Set by boot; state and the tests read it, so boot must run first.
     */
    private VpnApplication app;
    private Phone phone;

    @BeforeClass
    public static void standIns() throws Exception {
        Phone.startStandIns();
    }

    /**
     * Boots the app and waits for the user and the config.
     */
    private void boot() throws Exception {
        app = Phone.boot();
        phone = new Phone();
        phone.until("user and config", 20000, () -> app.getUserUseCase().getUser().getPassword() != null
                && app.getApplicationUseCase().getLocations() != null && app.getApplicationUseCase().getLocations().length == 3
                && app.getApplicationUseCase().getLocation() != null);
    }

    /**
     * Boots the app, waits for the user and the config, and launches it from the launcher.
     */
    private MainActivity start() throws Exception {
        boot();
        return phone.launch();
    }

    /**
     * The client use case's current state, polled by the waits.
     */
    private VpnState state() {
        return app.getClientUseCase().getState();
    }

    private static Preference find(SettingsFreeFragment fragment, String key) {
        return fragment.findPreference(key);
    }

    /**
     * Clicks the settings menu item. The activity returned by phone.step is cast to
     * SettingsActivity, and its fragment is found under the tag fragment-settings.
     */
    private SettingsFreeFragment openSettings(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        SettingsActivity settings = (SettingsActivity) phone.step();
        return (SettingsFreeFragment) settings.getSupportFragmentManager().findFragmentByTag("fragment-settings");
    }

    /**
     * Opens the list's dialog and taps the entry of the value, as the user does.
     */
    private void choose(SettingsFreeFragment fragment, ListPreference list, String value) {
        // The click opens the list's dialog, and phone.step lets it appear before it is looked up
        // under the support preference library's dialog tag.
        list.performClick();
        phone.step();
        DialogFragment dialog = (DialogFragment) fragment.getFragmentManager()
                .findFragmentByTag("android.support.v14.preference.PreferenceFragment.DIALOG");
        ListView items = ((AlertDialog) dialog.getDialog()).getListView();
        // The value must be one of the list's entry values; its index serves as both position and
        // id of the tapped row.
        int index = list.findIndexOfValue(value);
        items.performItemClick(null, index, index);
        phone.step();
    }

    private boolean engineLogged(String message) {
        // Matches a substring over every VpnStateService line logged so far, so a message from an
        // earlier connect also counts.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VpnStateService")) {
            if (item.msg.contains(message)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A free user's settings: two client types with OPEN_VPN chosen, protocol and split tunneling
     * hidden, and both connect options off at first.
     */
    @Test
    public void settingsPersistLockWhileConnectedReachTheClientAndCopyTheAppInfo() throws Exception {
        SettingsFreeFragment fragment = openSettings(start());
        CheckBoxPreference oneClick = (CheckBoxPreference) find(fragment, "one_click_connect");
        CheckBoxPreference onBoot = (CheckBoxPreference) find(fragment, "connect_on_boot");
        ListPreference clientType = (ListPreference) find(fragment, "vpn_client_type");
        ListPreference protocol = (ListPreference) find(fragment, "protocol");
        CheckBoxPreference splitTunneling = (CheckBoxPreference) find(fragment, "split_tunneling");

        assertArrayEquals(new CharSequence[]{"OPEN_VPN", "IPSEC"}, clientType.getEntryValues());
        assertEquals("OPEN_VPN", clientType.getValue());
        assertArrayEquals(new CharSequence[]{"TCP", "UDP"}, protocol.getEntryValues());
        assertFalse("protocol is hidden for a free user", protocol.isVisible());
        assertFalse(splitTunneling.isVisible());
        assertFalse(oneClick.isChecked() || onBoot.isChecked());

        // The user's taps persist, outlive a config that says otherwise, and a restart reads them.
        oneClick.performClick();
        onBoot.performClick();
        app.getConfigUseCase().setConfig(app.getConfigUseCase().getConfig());
        assertTrue(oneClick.isChecked() && onBoot.isChecked());
        // A new SettingsUseCase over a new repository acts as a restart: it must read the taps
        // back from storage.
        ISettings restarted = new SettingsUseCase(new Settings(AppConfig.VERSION), new SettingsRepository(app)).getSettings();
        assertTrue(restarted.isOneClickConnect() && restarted.isConnectOnBoot());

        // The protocol reaches the OpenVPN profile used at connect; connected, the client's options lock.
        app.getSettingsUseCase().setProtocol(Protocol.UDP, true);
        app.getClientUseCase().connect(true);
        phone.until("connected", 20000, () -> state() instanceof VpnState.Connected);
        VpnProfile profile = ProfileManager.getTemporaryProfile();
        assertTrue(profile.mConnections[0].mUseUdp);
        assertEquals(AppConfig.PORT_OPEN_VPN_UDP, profile.mConnections[0].mServerPort);
        // While connected, client type, protocol and split tunneling are disabled but the two
        // connect options stay editable; disconnecting enables all three again.
        assertFalse(clientType.isEnabled() || protocol.isEnabled() || splitTunneling.isEnabled());
        assertTrue(oneClick.isEnabled() && onBoot.isEnabled());
        app.getClientUseCase().disconnect(true);
        phone.until("disconnected", 10000, () -> state() instanceof VpnState.Disconnected);
        assertTrue(clientType.isEnabled() && protocol.isEnabled() && splitTunneling.isEnabled());

        // The version row shows the version and copies the app info.
        Preference version = find(fragment, "version");
        assertEquals(app.getString(R.string.version, AppConfig.VERSION), version.getTitle().toString());
        version.performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals(app.getAppInfo(), copied);
        // (?s) lets the dot cross newlines, so the whole info can precede the final line: Id:, 32
        // lowercase hex characters and a newline.
        assertTrue(copied, copied.contains("Version: " + AppConfig.VERSION + "\n") && copied.matches("(?s).*Id: [0-9a-f]{32}\n"));
    }

    @Test
    public void ipsecChosenInSettingsConnectsWithTheDownloadedCertificateAndFallsBackToOpenVpn() throws Exception {
        MainActivity main = start();
        // With unbinding no longer calling onServiceDisconnected, the empty listener list checked
        // at the end can only come from the app removing its own listener.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        SettingsFreeFragment fragment = openSettings(main);
        ListPreference clientType = (ListPreference) find(fragment, "vpn_client_type");
        choose(fragment, clientType, "IPSEC");
        assertEquals(VpnClientType.IPSEC, app.getSettingsUseCase().getSettings().getVpnClientType());
        assertEquals("IPSEC", clientType.getValue());
        // hasUserVpnClientType marks the client type as the user's own choice.
        assertTrue(app.getSettingsUseCase().hasUserVpnClientType());

        // The client asks for the certificate of the config's URL; then the toggle connects.
        File certificate = new File(app.getFilesDir(), "ipsec.crt");
        // The file appears once the certificate download has finished; only then is the connect
        // tried.
        phone.until("certificate", 10000, certificate::exists);
        // Back closes the settings, so the toggle is clicked on the main screen.
        fragment.getActivity().onBackPressed();
        phone.step();
        main.findViewById(R.id.btn_connect).performClick();
        phone.until("connected", 20000, () -> state() instanceof VpnState.Connected);
        // Byte-for-byte equal to the server's file, so the client stored exactly what was served.
        assertArrayEquals(Files.readAllBytes(new File("stubs/standin/server/ipsec.crt").toPath()), Files.readAllBytes(certificate.toPath()));
        assertTrue("strongSwan engine connected", engineLogged("state CONNECTED, error NO_ERROR"));
        assertEquals("us.vpn.test", app.getApplicationUseCase().getLocation().getAddress());
        app.getClientUseCase().disconnect(true);
        phone.until("disconnected", 10000, () -> state() instanceof VpnState.Disconnected);

        // The engine has no profile of the client's id: NOT_INITIALIZED. The app drops IPsec and
        // connects again with OpenVPN.
        app.getSharedPreferences("strongswan_profiles", Context.MODE_PRIVATE).edit().clear().commit();
        app.getClientUseCase().connect(true);
        phone.until("connected by OpenVPN", 20000, () -> state() instanceof VpnState.Connected);
        assertTrue(engineLogged("error NOT_INITIALIZED"));
        // The fallback sets the stored client type, and the config's list of clients, to OPEN_VPN
        // alone.
        assertEquals(VpnClientType.OPEN_VPN, app.getSettingsUseCase().getSettings().getVpnClientType());
        assertTrue(app.getApplicationUseCase().isIPsecNotInitialized());
        // The dropped IPsec client no longer hears the engine, though, as on a device, unbinding
        // called no onServiceDisconnected.
        assertTrue(ReflectionHelpers.<List<?>>getField(Phone.engineState, "listeners").isEmpty());
        assertArrayEquals(new VpnClientType[]{VpnClientType.OPEN_VPN},
                app.getConfigUseCase().getConfig().getVpnClientsConfig().getVpnClientTypes());
        // With no protocol set in this test, the profile is expected to carry the TCP port.
        assertEquals(Integer.valueOf(AppConfig.PORT_OPEN_VPN_TCP), Integer.valueOf(ProfileManager.getTemporaryProfile().mConnections[0].mServerPort));
    }

    /**
     * The boot broadcast connects only after connect on boot is set, and a launch connects only
     * after one-click connect is set.
     */
    @Test
    public void connectsAfterBootAndOnLaunchOnlyWhenSet() throws Exception {
        boot();
        Intent booted = new Intent(Intent.ACTION_BOOT_COMPLETED);
        app.sendBroadcast(booted);
        // A single step is enough to show that the broadcast alone changes nothing.
        phone.step();
        assertTrue(state() instanceof VpnState.Disconnected);
        app.getSettingsUseCase().setConnectOnBoot(true, true);
        app.sendBroadcast(booted);
        phone.until("connected after boot", 20000, () -> state() instanceof VpnState.Connected);
        // byUser false marks the connection as started by the app, not by a tap.
        assertFalse(state().byUser());
        app.getClientUseCase().disconnect(true);
        phone.until("disconnected", 10000, () -> state() instanceof VpnState.Disconnected);

        phone.launch();
        assertTrue(state() instanceof VpnState.Disconnected);
        app.getSettingsUseCase().setOneClickConnect(true, true);
        phone.launch();
        phone.until("connected on launch", 20000, () -> state() instanceof VpnState.Connected);
    }

    /**
     * Boots with proxied requests pointed at a closed port. The app must still show the free
     * screen, with a free user who has no username, and one user use case throughout.
     */
    @Test
    public void startsWithNoServerReachableOnOneUserUseCase() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Port 0 lets the system pick a free loopback port; closing the socket at once leaves
        // nobody listening there.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        socket.close();
        // http.proxyPort is JVM-wide, so the finally block puts back the value read before.
        System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        try {
            app = Phone.boot();
            phone = new Phone();
            MainActivity main = phone.launch();
            // The failed config load records a zero load time, so the next start asks again.
            SharedPreferences config = app.getSharedPreferences(app.getPackageName() + "_config", Context.MODE_PRIVATE);
            phone.until("config load failed", 10000, () -> config.contains("lastLoadTime"));
            // A zero, not the -1 default, shows that the key was written by the failed load.
            assertEquals(0, config.getLong("lastLoadTime", -1));
            assertTrue(main.getSupportFragmentManager().findFragmentByTag("fragment_main") instanceof MainFreeFragment);
            assertEquals(UserType.FREE, app.getUserUseCase().getUser().getType());
            assertNull(app.getUserUseCase().getUser().getUsername());
            // The screens' user use case is the one the application changes.
            assertSame(app.getUserUseCase(), app.getApplicationComponent().getUserUseCase());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}
