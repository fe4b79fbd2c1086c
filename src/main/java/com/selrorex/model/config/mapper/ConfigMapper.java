/*
 * Maps the top-level application configuration to and from one JSON object, for any Config
 * subclass. Scalar fields are read through GsonUtils and written with addProperty. Every nested
 * section is handed to the Gson context with an explicit concrete class, so whatever adapters are
 * registered for those classes, such as the ads and timer mappers, do the nested work. Reading and
 * writing share the same key constants, which keeps a written config readable again.
 */
package com.selrorex.model.config.mapper;

import com.selrorex.model.ads.AdsConfig;
import com.selrorex.model.application.ILocation;
import com.selrorex.model.application.Location;
import com.selrorex.model.billing.BillingConfig;
import com.selrorex.model.billing.IBillingConfig;
import com.selrorex.model.browser_popup.BrowserPopupConfig;
import com.selrorex.model.browser_popup.IBrowserPopupConfig;
import com.selrorex.model.client.ITimerConfig;
import com.selrorex.model.client.TimerConfig;
import com.selrorex.model.client.VpnClientsConfig;
import com.selrorex.model.config.Config;
import com.selrorex.model.config.PreferencesConfig;
import com.selrorex.model.config.WifiAlertConfig;
import com.selrorex.model.events.Event;
import com.selrorex.model.events.IEvent;
import com.selrorex.utils.GsonUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ConfigMapper<C extends Config> implements JsonDeserializer<C>, JsonSerializer<C> {
    /**
     * Several keys differ from the fields they fill, such as protocols for the VPN clients section
     * and purchases for billing; the key strings are what stored JSON must match, so changing one
     * makes earlier JSON unreadable.
     */
    private static final String KEY_DOMAINS = "domains";
    private static final String KEY_LOAD_INTERVAL_MILLIS = "loadIntervalMillis";
    private static final String KEY_USER_SERVICE_DOMAIN = "userServiceDomain";
    private static final String KEY_WHAT_IS_MY_IP_URL = "whatIsMyIpUrl";
    private static final String KEY_ANALYTICS_ID = "analyticsId";
    private static final String KEY_FREE_LOCATIONS = "freeLocations";
    private static final String KEY_FULL_LOCATIONS = "fullLocations";
    private static final String KEY_EVENTS = "events";
    private static final String KEY_ADS_CONFIG = "ads";
    private static final String KEY_VPN_CLIENTS_CONFIG = "protocols";
    private static final String KEY_BROWSER_POPUP_CONFIG = "browserPopup";
    private static final String KEY_TIMER_CONFIG = "timer";
    private static final String KEY_BILLING_CONFIG = "purchases";
    private static final String KEY_PREFERENCES_CONFIG = "preferences";
    private static final String KEY_WIFI_ALERT_CONFIG = "wifiAlert";

    @Override
    public C deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        C config;
        try {
            // Reflection needs typeOfT to be a concrete class with an accessible no-argument
            // constructor; any failure, including a parameterized type that cannot be cast to
            // Class, surfaces as JsonParseException.
            config = ((Class<C>) typeOfT).newInstance();
        } catch (Exception e) {
            throw new JsonParseException(e);
        }
        if (json instanceof JsonObject) {
            JsonObject jsonConfig = (JsonObject) json;
            // Unlike the other keys this uses getAsJsonArray, which casts, so a domains value that
            // is present but not an array throws instead of being passed on.
            config.setDomains(context.<String[]>deserialize(jsonConfig.getAsJsonArray(KEY_DOMAINS), String[].class));
            config.setLoadIntervalMillis(GsonUtils.getAsLong(jsonConfig, KEY_LOAD_INTERVAL_MILLIS));
            config.setUserServiceDomain(GsonUtils.getAsString(jsonConfig, KEY_USER_SERVICE_DOMAIN));
            config.setWhatIsMyIpUrl(GsonUtils.getAsString(jsonConfig, KEY_WHAT_IS_MY_IP_URL));
            // Only the analytics id passes an explicit fallback, null, to GsonUtils.
            config.setAnalyticsId(GsonUtils.getAsString(jsonConfig, KEY_ANALYTICS_ID, null));
            // The interface-typed arrays are read as their concrete implementations, because Gson
            // cannot instantiate an interface.
            config.setFreeLocations(context.<ILocation[]>deserialize(jsonConfig.get(KEY_FREE_LOCATIONS), Location[].class));
            config.setFullLocations(context.<ILocation[]>deserialize(jsonConfig.get(KEY_FULL_LOCATIONS), Location[].class));
            config.setEvents(context.<IEvent[]>deserialize(jsonConfig.get(KEY_EVENTS), Event[].class));
            // The context dispatches to whatever adapter is registered for AdsConfig, so nested
            // sections follow their own mappers' rules for missing or malformed input.
            config.setAdsConfig(context.<AdsConfig>deserialize(jsonConfig.get(KEY_ADS_CONFIG), AdsConfig.class));
            config.setBrowserPopupConfig(context.<IBrowserPopupConfig>deserialize(jsonConfig.get(KEY_BROWSER_POPUP_CONFIG), BrowserPopupConfig.class));
            config.setVpnClientsConfig(context.<VpnClientsConfig>deserialize(jsonConfig.get(KEY_VPN_CLIENTS_CONFIG), VpnClientsConfig.class));
            config.setTimerConfig(context.<ITimerConfig>deserialize(jsonConfig.get(KEY_TIMER_CONFIG), TimerConfig.class));
            config.setBillingConfig(context.<IBillingConfig>deserialize(jsonConfig.get(KEY_BILLING_CONFIG), BillingConfig.class));
            config.setPreferencesConfig(context.<PreferencesConfig>deserialize(jsonConfig.get(KEY_PREFERENCES_CONFIG), PreferencesConfig.class));
            config.setWifiAlertConfig(context.<WifiAlertConfig>deserialize(jsonConfig.get(KEY_WIFI_ALERT_CONFIG), WifiAlertConfig.class));
        }
        return config;
    }

    @Override
    public JsonElement serialize(C config, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonConfig = new JsonObject();
        // All fifteen keys are always written, in this order, and the concrete classes passed here
        // must match the ones used when reading.
        jsonConfig.add(KEY_DOMAINS, context.serialize(config.getDomains(), String[].class));
        jsonConfig.addProperty(KEY_LOAD_INTERVAL_MILLIS, config.getLoadIntervalMillis());
        jsonConfig.addProperty(KEY_USER_SERVICE_DOMAIN, config.getUserServiceDomain());
        jsonConfig.addProperty(KEY_WHAT_IS_MY_IP_URL, config.getWhatIsMyIpUrl());
        jsonConfig.addProperty(KEY_ANALYTICS_ID, config.getAnalyticsId());
        jsonConfig.add(KEY_FREE_LOCATIONS, context.serialize(config.getFreeLocations(), Location[].class));
        jsonConfig.add(KEY_FULL_LOCATIONS, context.serialize(config.getFullLocations(), Location[].class));
        jsonConfig.add(KEY_EVENTS, context.serialize(config.getEvents(), Event[].class));
        jsonConfig.add(KEY_ADS_CONFIG, context.serialize(config.getAdsConfig(), AdsConfig.class));
        jsonConfig.add(KEY_BROWSER_POPUP_CONFIG, context.serialize(config.getBrowserPopupConfig(), BrowserPopupConfig.class));
        jsonConfig.add(KEY_VPN_CLIENTS_CONFIG, context.serialize(config.getVpnClientsConfig(), VpnClientsConfig.class));
        jsonConfig.add(KEY_TIMER_CONFIG, context.serialize(config.getTimerConfig(), TimerConfig.class));
        jsonConfig.add(KEY_BILLING_CONFIG, context.serialize(config.getBillingConfig(), BillingConfig.class));
        jsonConfig.add(KEY_PREFERENCES_CONFIG, context.serialize(config.getPreferencesConfig(), PreferencesConfig.class));
        jsonConfig.add(KEY_WIFI_ALERT_CONFIG, context.serialize(config.getWifiAlertConfig(), WifiAlertConfig.class));
        return jsonConfig;
    }
}
