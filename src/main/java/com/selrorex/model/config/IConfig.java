/*
 * Lists what the rest of the app reads from a loaded config; IConfigUseCase hands an
 * implementation to its observers, and the local and remote repositories store and fetch it.
 */
package com.selrorex.model.config;

import com.selrorex.model.ads.AdsConfig;
import com.selrorex.model.application.ILocation;
import com.selrorex.model.billing.IBillingConfig;
import com.selrorex.model.browser_popup.IBrowserPopupConfig;
import com.selrorex.model.client.ITimerConfig;
import com.selrorex.model.client.VpnClientsConfig;
import com.selrorex.model.events.IEvent;

/**
 * Read view of the app settings that come from the config server.
 */
public interface IConfig {

    AdsConfig getAdsConfig();

    String getAnalyticsId();

    IBillingConfig getBillingConfig();

    IBrowserPopupConfig getBrowserPopupConfig();

    String[] getDomains();

    IEvent[] getEvents();

    ILocation[] getFreeLocations();

    ILocation[] getFullLocations();

    /**
     * Minimum gap between loads in milliseconds; IConfigUseCase.loadConfig skips a load until it
     * has passed, unless forced.
     */
    long getLoadIntervalMillis();

    PreferencesConfig getPreferencesConfig();

    ITimerConfig getTimerConfig();

    String getUserServiceDomain();

    VpnClientsConfig getVpnClientsConfig();

    String getWhatIsMyIpUrl();

    WifiAlertConfig getWifiAlertConfig();
}
