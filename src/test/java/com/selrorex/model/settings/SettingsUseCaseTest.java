/*
 * Checks that each value set through SettingsUseCase takes effect at once, but only values marked
 * as the user's choice survive a fresh use case built over the same repository. The helper restart
 * stands in for an app restart. The test then reads the rebuilt settings to see which choices came
 * back. It also checks that a later config value for the same setting drops the stored user
 * choice.
 */
package com.selrorex.model.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.android.lib_vpn.Protocol;
import com.selrorex.model.client.VpnClientType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsUseCaseTest {

    /**
     * Builds a new use case over a repository on the same context, with fresh defaults of version
     * "2". The stored user choices are laid over those defaults, so getSettings shows what a
     * restarted app would see.
     */
    private static ISettings restart(Context context) {
        return new SettingsUseCase(new Settings("2"), new SettingsRepository(context)).getSettings();
    }

    @Test
    public void aUsersChoicePersistsAConfigsDoesNot() {
        Context context = RuntimeEnvironment.getApplication();
        // Defaults of version "1": OPEN_VPN, UDP and every toggle off; none of these counts as a
        // user choice yet.
        SettingsUseCase useCase = new SettingsUseCase(new Settings("1"), new SettingsRepository(context));
        ISettings settings = useCase.getSettings();
        assertEquals(VpnClientType.OPEN_VPN, settings.getVpnClientType());
        assertEquals(Protocol.UDP, settings.getProtocol());
        assertFalse(settings.isOneClickConnect() || settings.isConnectOnBoot() || settings.isSplitTunneling());

        // The second argument marks the value as the user's choice (true) or a config's (false).
        // Both kinds change the live settings object read below.
        useCase.setOneClickConnect(true, true);
        useCase.setConnectOnBoot(true, false);
        useCase.setVpnClientType(VpnClientType.IPSEC, true);
        useCase.setProtocol(Protocol.TCP, false);
        useCase.setSplitTunneling(true, true);
        // Every value is live at once; only the user's are kept.
        assertTrue(settings.isOneClickConnect() && settings.isConnectOnBoot() && settings.isSplitTunneling());
        assertEquals(VpnClientType.IPSEC, settings.getVpnClientType());
        assertEquals(Protocol.TCP, settings.getProtocol());
        assertTrue(useCase.hasUserOneClickConnect() && useCase.hasUserVpnClientType() && useCase.hasUserSplitTunneling());
        assertFalse(useCase.hasUserConnectOnBoot() || useCase.hasUserProtocol());

        // One-click, split tunneling and IPSEC were the user's and come back. Connect-on-boot and
        // TCP came from a config, so they fall back to the defaults (false, UDP). The version
        // comes from the new Settings.
        ISettings restarted = restart(context);
        assertTrue(restarted.isOneClickConnect() && restarted.isSplitTunneling());
        assertFalse(restarted.isConnectOnBoot());
        assertEquals(VpnClientType.IPSEC, restarted.getVpnClientType());
        assertEquals(Protocol.UDP, restarted.getProtocol());
        assertEquals("2", restarted.getVersion());

        // A config's value after the user's forgets the user's choice.
        useCase.setVpnClientType(VpnClientType.OPEN_VPN, false);
        useCase.setOneClickConnect(false, false);
        assertFalse(useCase.hasUserVpnClientType() || useCase.hasUserOneClickConnect());
        // Each restart builds another use case, so both reads go to storage; neither value depends
        // on the earlier restart.
        assertEquals(VpnClientType.OPEN_VPN, restart(context).getVpnClientType());
        assertFalse(restart(context).isOneClickConnect());
    }
}
