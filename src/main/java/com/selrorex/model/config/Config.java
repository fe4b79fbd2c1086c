/*
 * Holds one application configuration as mutable fields that are exposed through the IConfig
 * getters and written through plain setters. The constructor fills defaults for the address-lookup
 * URL, the reload interval and every nested settings object. Domains, analytics id, user service
 * domain, events and both location arrays start as null until a setter or a parsed document fills
 * them. ConfigUseCase reads the domains and the load interval from here to decide when and where
 * to fetch a fresh copy.
 */
package com.selrorex.model.config;

import com.selrorex.model.ads.AdsConfig;
import com.selrorex.model.application.ILocation;
import com.selrorex.model.billing.BillingConfig;
import com.selrorex.model.billing.IBillingConfig;
import com.selrorex.model.browser_popup.BrowserPopupConfig;
import com.selrorex.model.browser_popup.IBrowserPopupConfig;
import com.selrorex.model.client.ITimerConfig;
import com.selrorex.model.client.TimerConfig;
import com.selrorex.model.client.VpnClientsConfig;
import com.selrorex.model.events.IEvent;

import java.util.concurrent.TimeUnit;

@SuppressWarnings({"WeakerAccess", "unused"})
public class Config implements IConfig {

    // Base URLs from which ConfigUseCase.loadConfig picks one at random for each remote fetch; it
    // must hold at least one entry before a load runs, since a null array fails on access and an
    // empty one makes Random.nextInt(0) throw.
    private String[] domains;

    private WifiAlertConfig wifiAlertConfig;

    private AdsConfig adsConfig;
    private String analyticsId;
    private IBillingConfig billingConfig;
    private IBrowserPopupConfig browserPopupConfig;
    private String userServiceDomain;
    private String whatIsMyIpUrl;
    private IEvent[] events;
    private ILocation[] freeLocations;
    private ILocation[] fullLocations;
    // Minimum wall-clock gap between automatic remote loads; ConfigUseCase fetches once the time
    // since the last load is greater than or equal to this value.
    private long loadIntervalMillis;

    private PreferencesConfig preferencesConfig;

    private ITimerConfig timerConfig;

    private VpnClientsConfig vpnClientsConfig;

    public Config() {
        setWhatIsMyIpUrl("http://whatismyip.li");
        // TimeUnit.HOURS.toMillis(1) gives 3,600,000 ms, so without an override a non-forced
        // reload happens at most once an hour.
        setLoadIntervalMillis(TimeUnit.HOURS.toMillis(1));
        setAdsConfig(new AdsConfig());
        setBrowserPopupConfig(new BrowserPopupConfig());
        setVpnClientsConfig(new VpnClientsConfig());
        setTimerConfig(new TimerConfig());
        setBillingConfig(new BillingConfig());
        // Arguments follow PreferencesConfig's constructor order, so this default has
        // oneClickConnect false and connectOnBoot true, unlike PreferencesConfig's no-argument
        // constructor, which sets both to false.
        setPreferencesConfig(new PreferencesConfig(
                false,
                true,
                new VibrationConfig(),
                new DisconnectAlertConfig()
        ));
        setWifiAlertConfig(new WifiAlertConfig());
    }

    @Override
    public AdsConfig getAdsConfig() {
        return adsConfig;
    }

    @Override
    public String getAnalyticsId() {
        return analyticsId;
    }

    @Override
    public IBillingConfig getBillingConfig() {
        return billingConfig;
    }

    @Override
    public IBrowserPopupConfig getBrowserPopupConfig() {
        return browserPopupConfig;
    }

    // Returns the stored array itself rather than a copy, so changing its elements also changes
    // this config.
    @Override
    public String[] getDomains() {
        return domains;
    }

    @Override
    public IEvent[] getEvents() {
        return events;
    }

    @Override
    public ILocation[] getFreeLocations() {
        return freeLocations;
    }

    @Override
    public ILocation[] getFullLocations() {
        return fullLocations;
    }

    @Override
    public long getLoadIntervalMillis() {
        return loadIntervalMillis;
    }

    @Override
    public PreferencesConfig getPreferencesConfig() {
        return preferencesConfig;
    }

    @Override
    public ITimerConfig getTimerConfig() {
        return timerConfig;
    }

    @Override
    public String getUserServiceDomain() {
        return userServiceDomain;
    }

    @Override
    public VpnClientsConfig getVpnClientsConfig() {
        return vpnClientsConfig;
    }

    @Override
    public String getWhatIsMyIpUrl() {
        return whatIsMyIpUrl;
    }

    @Override
    public WifiAlertConfig getWifiAlertConfig() {
        return wifiAlertConfig;
    }

    public void setAdsConfig(AdsConfig adsConfig) {
        this.adsConfig = adsConfig;
    }

    public void setAnalyticsId(String analyticsId) {
        this.analyticsId = analyticsId;
    }

    public void setBillingConfig(IBillingConfig billingConfig) {
        this.billingConfig = billingConfig;
    }

    public void setBrowserPopupConfig(IBrowserPopupConfig browserPopupConfig) {
        this.browserPopupConfig = browserPopupConfig;
    }

    public void setDomains(String[] domains) {
        this.domains = domains;
    }

    public void setEvents(IEvent[] events) {
        this.events = events;
    }

    public void setFreeLocations(ILocation[] freeLocations) {
        this.freeLocations = freeLocations;
    }

    public void setFullLocations(ILocation[] fullLocations) {
        this.fullLocations = fullLocations;
    }

    // No range check is made; with zero or a negative value the elapsed-time test in loadConfig
    // passes whenever the clock has not gone backwards, so every call fetches.
    public void setLoadIntervalMillis(long loadIntervalMillis) {
        this.loadIntervalMillis = loadIntervalMillis;
    }

    // ConfigUseCase also calls this on a loaded config that has no preferences, passing in the
    // default config's object, so both configs then share one instance.
    public void setPreferencesConfig(PreferencesConfig preferencesConfig) {
        this.preferencesConfig = preferencesConfig;
    }

    public void setTimerConfig(ITimerConfig timerConfig) {
        this.timerConfig = timerConfig;
    }

    public void setUserServiceDomain(String userServiceDomain) {
        this.userServiceDomain = userServiceDomain;
    }

    public void setVpnClientsConfig(VpnClientsConfig vpnClientsConfig) {
        this.vpnClientsConfig = vpnClientsConfig;
    }

    public void setWhatIsMyIpUrl(String whatIsMyIpUrl) {
        this.whatIsMyIpUrl = whatIsMyIpUrl;
    }

    public void setWifiAlertConfig(WifiAlertConfig wifiAlertConfig) {
        this.wifiAlertConfig = wifiAlertConfig;
    }
}
