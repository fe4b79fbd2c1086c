/*
 * Checks the app config in three ways: Gson mapping of the server's config file and of edge-case
 * JSON, encrypted storage through ConfigLocalRepository, and ConfigUseCase's choice of when to ask
 * the server. The Gson instance comes from the repository, so mapping is tested with the same
 * adapters that storage uses. The use case test answers server requests by hand through saved
 * callbacks, so each load's success or error happens at a chosen point.
 */
package com.selrorex.model.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.lib_vpn.Protocol;
import com.google.gson.Gson;
import com.selrorex.crypt.Crypt;
import com.selrorex.model.ResponseCallback;
import com.selrorex.model.ads.AdMobNetwork;
import com.selrorex.model.ads.AdNetwork;
import com.selrorex.model.ads.AdsConfig;
import com.selrorex.model.billing.IBillingConfig;
import com.selrorex.model.client.IIPsecClientConfig;
import com.selrorex.model.client.ITimerConfig;
import com.selrorex.model.client.RemoveTimerFlow;
import com.selrorex.model.client.VpnClientType;
import com.selrorex.model.client.VpnClientsConfig;
import com.selrorex.model.events.IEvent;
import com.selrorex.model.events.IInterstitialEventAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The config's rules: its mapping (the servers' stand-in's config.json), encrypted storage and
 * when it is loaded.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class ConfigRulesTest {

    /**
     * The default Crypt, whose output starts with the x04R6 prefix checked below.
     */
    private final Crypt crypt = new Crypt();

    /**
     * The one preferences file that every repository in these tests reads and writes.
     */
    private static SharedPreferences storage() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * Asserts the values of every section of the config file; it is called on the parsed config
     * and again after a JSON round trip, so serialising must give back the same values.
     */
    private static void assertStandIn(Config c) {
        assertArrayEquals(new String[]{"http://config.example/"}, c.getDomains());
        assertEquals(3600000, c.getLoadIntervalMillis());
        assertEquals("http://userservice.example/ http://dns.example/ip UA-00000000-1",
                c.getUserServiceDomain() + " " + c.getWhatIsMyIpUrl() + " " + c.getAnalyticsId());
        assertEquals(3, c.getFreeLocations().length);
        // Index 5 of the full list is checked, so the order of locations in the file matters.
        assertEquals("CA Canada ca.vpn.test", c.getFullLocations()[5].getCode() + " " + c.getFullLocations()[5].getName()
                + " " + c.getFullLocations()[5].getAddress());

        // Events in file order: a connect interstitial that is not forced, a disconnect
        // interstitial that is forced with its own AdMob unit, and a third event with no actions.
        assertEquals(IEvent.Name.VPN_CONNECTED, c.getEvents()[0].getName());
        assertFalse(((IInterstitialEventAction) c.getEvents()[0].getActions()[0]).isShowForce());
        IInterstitialEventAction disconnected = (IInterstitialEventAction) c.getEvents()[1].getActions()[0];
        assertTrue(disconnected.isShowForce());
        assertEquals("admob-interstitial-unit", disconnected.getAdProviders()[0].getUnitId());
        assertEquals(0, c.getEvents()[2].getActions().length);

        // Networks form a map keyed by network type; the AdMob entry is cast to read its app id.
        AdsConfig ads = c.getAdsConfig();
        assertEquals("admob-app-id", ((AdMobNetwork) ads.getNetworks().get(AdNetwork.Type.AD_MOB)).getAppId());
        assertEquals(AdNetwork.Type.AD_MOB, ads.getBannerAd().getProviders()[0].getType());
        assertEquals("admob-banner-unit", ads.getBannerAd().getProviders()[0].getUnitId());
        assertEquals("admob-interstitial-unit", ads.getInterstitialAd().getProviders()[0].getUnitId());

        IBillingConfig billing = c.getBillingConfig();
        assertArrayEquals(new String[]{"premium_monthly", "premium_trial"}, billing.getPremiumIds());
        assertArrayEquals(new String[]{"remove_timer"}, billing.getRemoveTimerIds());
        assertEquals("remove_timer premium_monthly premium_trial", billing.getActiveRemoveTimerId() + " "
                + billing.getActivePremiumRemoveTimerId() + " " + billing.getActivePremiumTrialId());

        ITimerConfig timer = c.getTimerConfig();
        assertTrue(timer.isEnabled());
        assertEquals(RemoveTimerFlow.PURCHASE, timer.getRemoveTimerFlow());
        // All times are in milliseconds: a 60000 ms session, warned 15000 before its end, with at
        // most 2 resets within a 300000 ms interval.
        assertEquals("60000 15000 300000 2", timer.getDurationMillis() + " " + timer.getWarningMillis() + " "
                + timer.getResetIntervalMillis() + " " + timer.getResetMaxCount());

        VpnClientsConfig clients = c.getVpnClientsConfig();
        assertEquals("http://dns.example/resolve", clients.getDnsUrl());
        assertEquals(VpnClientType.OPEN_VPN, clients.getVpnClientType());
        assertArrayEquals(new VpnClientType[]{VpnClientType.OPEN_VPN, VpnClientType.IPSEC}, clients.getVpnClientTypes());
        assertEquals(Protocol.TCP, clients.getOpenVpnClientConfig().getProtocol());
        assertArrayEquals(new Protocol[]{Protocol.TCP, Protocol.UDP}, clients.getOpenVpnClientConfig().getProtocols());
        IIPsecClientConfig ipsec = clients.getIPsecClientConfig();
        assertEquals("http://dns.example/ipsec.crt vpn.test false", ipsec.getCertificateUrl() + " " + ipsec.getProfileId()
                + " " + ipsec.isSplitTunneling());

        PreferencesConfig preferences = c.getPreferencesConfig();
        assertFalse(preferences.isOneClickConnect() || preferences.isConnectOnBoot());
        assertTrue(preferences.getVibrationConfig().isEnabled() && preferences.getDisconnectAlertConfig().isEnable());
        assertEquals(300, preferences.getVibrationConfig().getDuration());

        WifiAlertConfig wifi = c.getWifiAlertConfig();
        assertTrue(wifi.isEnable());
        assertEquals("3600 0 Unsecured Wi-Fi", wifi.getIntervalSeconds() + " " + wifi.getUnusedIntervalSeconds() + " " + wifi.getTitle());
    }

    @Test
    public void serversConfigMapsAndMapsBack() throws IOException {
        // The repository's own Gson is used, so the adapters under test are the ones storage
        // relies on.
        Gson gson = new ConfigLocalRepository<Config>(crypt, storage()).gson;
        Config config = gson.fromJson(new String(Files.readAllBytes(Paths.get("stubs/standin/server/config.json")),
                StandardCharsets.UTF_8), Config.class);
        assertStandIn(config);
        // Writing and reading back must keep every asserted value.
        assertStandIn(gson.fromJson(gson.toJson(config, Config.class), Config.class));

        // Unknown names: client type UNKNOWN, protocol UDP, flow DISABLED (the stored name is "referer").
        Config odd = gson.fromJson("{\"protocols\":{\"default\":\"l2tp\",\"enabled\":[\"ovpn\"],"
                + "\"ovpn\":{\"defProtocol\":\"TCP\",\"protocols\":[\"tcp\"]}},\"timer\":{\"remove_timer_flow\":\"referrer\"}}", Config.class);
        assertEquals(VpnClientType.UNKNOWN, odd.getVpnClientsConfig().getVpnClientType());
        // "TCP" in upper case is not recognised and falls back to UDP.
        assertEquals(Protocol.UDP, odd.getVpnClientsConfig().getOpenVpnClientConfig().getProtocol());
        assertEquals(RemoveTimerFlow.DISABLED, odd.getTimerConfig().getRemoveTimerFlow());

        // Without the enabled clients and the protocol lists the defaults stay.
        Config bare = gson.fromJson("{\"protocols\":{\"default\":\"ovpn\",\"ovpn\":{\"defProtocol\":\"tcp\"}}}", Config.class);
        assertArrayEquals(new VpnClientType[]{VpnClientType.OPEN_VPN, VpnClientType.IPSEC}, bare.getVpnClientsConfig().getVpnClientTypes());
        // The default order is UDP then TCP, unlike the file's TCP then UDP.
        assertArrayEquals(new Protocol[]{Protocol.UDP, Protocol.TCP}, bare.getVpnClientsConfig().getOpenVpnClientConfig().getProtocols());

        // The config the app holds before its first load maps too.
        Config fallback = gson.fromJson(gson.toJson(new Config(), Config.class), Config.class);
        // A default Config serialises and reads back with an empty networks map rather than null.
        assertTrue(fallback.getAdsConfig().getNetworks().isEmpty());
    }

    @Test
    public void localRepositoryStoresTheConfigEncryptedAndResetsTheLoadTimeOfAnotherVersion() {
        SharedPreferences storage = storage();
        // A stored version of 1 and a load time of 5 ms, as left by a different config version.
        storage.edit().putInt("version", 1).putLong("lastLoadTime", 5).apply();
        ConfigLocalRepository<Config> local = new ConfigLocalRepository<>(crypt, storage);
        // The load time of another version reads as 0, so the next load is due; no config is
        // stored yet.
        assertEquals(0, local.getLastLoadTimeMillis());
        assertNull(local.getConfig());

        Config config = new Config();
        config.setAnalyticsId("UA-1");
        local.setConfig(config);
        // The stored text is the Crypt output: prefixed and with no plain value in it.
        String text = storage.getString("config", "");
        assertTrue(text.startsWith("x04R6"));
        assertFalse(text.contains("UA-1"));
        // A new repository over the same preferences decrypts it back.
        assertEquals("UA-1", new ConfigLocalRepository<Config>(crypt, storage).getConfig().getAnalyticsId());
    }

    @Test
    public void storedConfigWinsAndLoadsWhenDueForcedOrAfterAnError() {
        ConfigLocalRepository<Config> local = new ConfigLocalRepository<>(crypt, storage());
        Config stored = new Config();
        stored.setDomains(new String[]{"http://stored.example/"});
        // The stored config lacks preferences, to show that the use case fills them from the
        // fallback.
        stored.setPreferencesConfig(null);
        local.setConfig(stored);
        // Loaded 59 minutes ago, with a load interval of an hour.
        local.setLastLoadTimeMillis(System.currentTimeMillis() - 3540000);
        Config fallback = new Config();
        // The config server: each request waits for the test's answer.
        final List<ResponseCallback<Config>> requests = new ArrayList<>();
        // Each request only keeps its callback; nothing is answered until the test calls it.
        IConfigRemoteRepository<Config> server = (domain, callback) -> requests.add(callback);
        ConfigUseCase<Config, Config, ConfigLocalRepository<Config>, IConfigRemoteRepository<Config>> useCase =
                new ConfigUseCase<>(fallback, local, server);
        // The stored config wins over the fallback, yet its missing preferences are the fallback's
        // very instance.
        assertEquals("http://stored.example/", useCase.getConfig().getDomains()[0]);
        assertSame(fallback.getPreferencesConfig(), useCase.getConfig().getPreferencesConfig());
        final List<Config> loaded = new ArrayList<>();
        useCase.register(loaded::add);

        useCase.loadConfig(false);
        // 59 of 60 minutes have passed: not due, so no request.
        assertEquals(0, requests.size());
        // A forced load asks the server even though it is not due; the unforced call after it adds
        // no request.
        useCase.loadConfig(true);
        useCase.loadConfig(false);
        assertEquals(1, requests.size());
        requests.get(0).onError(new IOException("offline"));
        // A failed load clears the last load time, so the next unforced call is due at once.
        assertEquals(0, local.getLastLoadTimeMillis());
        useCase.loadConfig(false);
        assertEquals(2, requests.size());
        Config answer = new Config();
        answer.setDomains(new String[]{"http://answer.example/"});
        requests.get(1).onSuccess(answer);
        assertEquals(1, loaded.size());
        // Success tells observers once, makes the answer itself the current config and stores it.
        assertSame(answer, useCase.getConfig());
        assertEquals("http://answer.example/", local.getConfig().getDomains()[0]);

        // An hour after the last load it is due.
        local.setLastLoadTimeMillis(System.currentTimeMillis() - 3600000);
        // At exactly 3600000 ms since the last load, a new use case loads unforced, so the end of
        // the interval counts as due.
        new ConfigUseCase<>(fallback, local, server).loadConfig(false);
        assertEquals(3, requests.size());
    }
}
