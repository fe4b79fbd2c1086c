package com.selrorex.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;

import com.android.lib_vpn.Protocol;
import com.android.lib_vpn.VpnState;
import com.selrorex.app.view.MainActivity;
import com.selrorex.app.view.SettingsActivity;
import com.selrorex.app.view.SettingsFreeFragment;
import com.selrorex.model.settings.ISettings;
import com.selrorex.model.settings.Settings;
import com.selrorex.model.settings.SettingsRepository;
import com.selrorex.model.settings.SettingsUseCase;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ProfileManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsTest {

    private VpnApplication app;
    private Phone phone;

    @BeforeClass
    public static void standIns() throws Exception {
        Phone.startStandIns();
    }

    /**
     * Boots the app, launches it from the launcher and waits for the user and the config.
     */
    private MainActivity start() throws Exception {
        app = Phone.boot();
        phone = new Phone();
        MainActivity main = phone.launch();
        phone.until("user and config", 20000, () -> app.getUserUseCase().getUser().getPassword() != null
                && app.getApplicationUseCase().getLocations() != null && app.getApplicationUseCase().getLocations().length == 3
                && app.getApplicationUseCase().getLocation() != null);
        return main;
    }

    private VpnState state() {
        return app.getClientUseCase().getState();
    }

    private static Preference find(SettingsFreeFragment fragment, String key) {
        return fragment.findPreference(key);
    }

    @Test
    public void settingsPersistLockWhileConnectedReachTheClientAndCopyTheAppInfo() throws Exception {
        MainActivity main = start();
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        SettingsActivity settings = (SettingsActivity) phone.step();
        SettingsFreeFragment fragment = (SettingsFreeFragment) settings.getSupportFragmentManager().findFragmentByTag("fragment-settings");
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
        ISettings restarted = new SettingsUseCase(new Settings(AppConfig.VERSION), new SettingsRepository(app)).getSettings();
        assertTrue(restarted.isOneClickConnect() && restarted.isConnectOnBoot());

        // The protocol reaches the OpenVPN profile used at connect; connected, the client's options lock.
        app.getSettingsUseCase().setProtocol(Protocol.UDP, true);
        app.getClientUseCase().connect(true);
        phone.until("connected", 20000, () -> state() instanceof VpnState.Connected);
        VpnProfile profile = ProfileManager.getTemporaryProfile();
        assertTrue(profile.mConnections[0].mUseUdp);
        assertEquals(AppConfig.PORT_OPEN_VPN_UDP, profile.mConnections[0].mServerPort);
        assertFalse(clientType.isEnabled() || protocol.isEnabled() || splitTunneling.isEnabled());
        assertTrue(oneClick.isEnabled() && onBoot.isEnabled());
        app.getClientUseCase().disconnect(true);
        phone.until("disconnected", 10000, () -> state() instanceof VpnState.Disconnected);
        assertTrue(clientType.isEnabled() && protocol.isEnabled() && splitTunneling.isEnabled());

        // The version row shows the version and copies the app info.
        Preference version = find(fragment, "version");
        assertEquals(settings.getString(R.string.version, AppConfig.VERSION), version.getTitle().toString());
        version.performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals(app.getAppInfo(), copied);
        assertTrue(copied, copied.contains("Version: " + AppConfig.VERSION + "\n") && copied.matches("(?s).*Id: [0-9a-f]{32}\n"));
    }
}
