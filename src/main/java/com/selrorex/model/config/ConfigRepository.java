package com.selrorex.model.config;

import android.support.annotation.NonNull;

import com.selrorex.crypt.ICrypt;
import com.selrorex.model.ads.AdsConfig;
import com.selrorex.model.ads.BannerAd;
import com.selrorex.model.ads.InterstitialAd;
import com.selrorex.model.client.OpenVpnClientConfig;
import com.selrorex.model.client.TimerConfig;
import com.selrorex.model.client.VpnClientsConfig;
import com.selrorex.model.config.mapper.AdMapper;
import com.selrorex.model.config.mapper.AdsConfigMapper;
import com.selrorex.model.config.mapper.ConfigMapper;
import com.selrorex.model.config.mapper.OpenVpnClientConfigMapper;
import com.selrorex.model.config.mapper.TimerConfigMapper;
import com.selrorex.model.config.mapper.VpnClientsConfigMapper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.selrorex.model.events.IEventAction;
import com.selrorex.model.events.InterstitialEventAction;

import java.lang.reflect.Type;

/**
 * Base of the config repositories: the crypt of the stored and sent text and the Gson that maps
 * the config with the mappers of config/mapper. The config mapper is registered for Config and its
 * subclasses, so it builds the class that ConfigClass names.
 */
@ConfigClass
public abstract class ConfigRepository {

    protected final ICrypt crypt;
    protected final Gson gson;

    public ConfigRepository(@NonNull ICrypt crypt) {
        this.crypt = crypt;
        this.gson = new GsonBuilder()
                .registerTypeHierarchyAdapter(Config.class, new ConfigMapper<>())
                .registerTypeAdapter(AdsConfig.class, new AdsConfigMapper())
                .registerTypeAdapter(BannerAd.class, new AdMapper<BannerAd>() {})
                .registerTypeAdapter(InterstitialAd.class, new AdMapper<InterstitialAd>() {})
                .registerTypeAdapter(VpnClientsConfig.class, new VpnClientsConfigMapper())
                .registerTypeAdapter(OpenVpnClientConfig.class, new OpenVpnClientConfigMapper())
                .registerTypeAdapter(TimerConfig.class, new TimerConfigMapper())
                // An event's actions are interstitial actions, the only kind there is.
                .registerTypeAdapter(IEventAction.class, new JsonDeserializer<IEventAction>() {
                    @Override
                    public IEventAction deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                        return context.deserialize(json, InterstitialEventAction.class);
                    }
                })
                .create();
    }
}
