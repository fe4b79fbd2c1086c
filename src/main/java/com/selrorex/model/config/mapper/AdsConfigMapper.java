/*
 * Maps the ads section of the configuration: a networks object keyed by network type name, plus
 * banner and interstitial entries handed to the Gson context. The two private helpers deal only
 * with the networks object, turning each key into an AdNetwork.Type and each value into a network
 * instance, and the public methods wrap them with the two ad keys. Only AD_MOB entries survive
 * either direction, so a new network type needs a case in both switches.
 */
package com.selrorex.model.config.mapper;

import com.selrorex.model.ads.AdMobNetwork;
import com.selrorex.model.ads.AdNetwork;
import com.selrorex.model.ads.AdsConfig;
import com.selrorex.model.ads.BannerAd;
import com.selrorex.model.ads.InterstitialAd;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public final class AdsConfigMapper implements JsonDeserializer<AdsConfig>, JsonSerializer<AdsConfig> {
    private static final String KEY_NETWORKS = "networks";
    private static final String KEY_BANNER = "banner";
    private static final String KEY_INTERSTITIAL = "interstitial";

    /**
     * Returns an empty map, never null, when the element is absent or not an object; e.g.
     * {"AD_MOB":{...},"FOO":{}} yields one entry, since "FOO" fails valueOf.
     */
    private Map<AdNetwork.Type, AdNetwork> deserialize(JsonElement json, JsonDeserializationContext context) throws JsonParseException {
        Map<AdNetwork.Type, AdNetwork> networks = new HashMap<>();
        if (json instanceof JsonObject) {
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) json).entrySet()) {
                try {
                    // Keys must match enum constant names exactly, including case.
                    AdNetwork.Type type = AdNetwork.Type.valueOf(entry.getKey());
                    switch (type) {
                        case AD_MOB:
                            networks.put(type, context.<AdMobNetwork>deserialize(entry.getValue(), AdMobNetwork.class));
                            break;
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

        }
        return networks;
    }

    private JsonElement serialize(Map<AdNetwork.Type, AdNetwork> map, JsonSerializationContext context) throws JsonParseException {
        JsonObject jsonNetworks = new JsonObject();
        if (map == null) {
            // The default config's AdsConfig has no networks map: written as no networks.
            return jsonNetworks;
        }
        for (Map.Entry<AdNetwork.Type, AdNetwork> entry : map.entrySet()) {
            switch (entry.getKey()) {
                case AD_MOB:
                    // The key is written with name(), matching the valueOf lookup on read, so the
                    // map round-trips.
                    jsonNetworks.add(entry.getKey().name(), context.serialize(entry.getValue(), AdMobNetwork.class));
                    break;
            }
        }
        return jsonNetworks;
    }

    @Override
    public AdsConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A non-object input still yields a config, with none of the three setters called.
        AdsConfig config = new AdsConfig();
        if (json instanceof JsonObject) {
            JsonObject jsonConfig = (JsonObject) json;
            config.setNetworks(deserialize(jsonConfig.get(KEY_NETWORKS), context));
            config.setBannerAd(context.<BannerAd>deserialize(jsonConfig.get(KEY_BANNER), BannerAd.class));
            config.setInterstitialAd(context.<InterstitialAd>deserialize(jsonConfig.get(KEY_INTERSTITIAL), InterstitialAd.class));
        }
        return config;
    }

    @Override
    public JsonElement serialize(AdsConfig src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonConfig = new JsonObject();
        jsonConfig.add(KEY_NETWORKS, serialize(src.getNetworks(), context));
        jsonConfig.add(KEY_BANNER, context.serialize(src.getBannerAd(), BannerAd.class));
        jsonConfig.add(KEY_INTERSTITIAL, context.serialize(src.getInterstitialAd(), InterstitialAd.class));
        return jsonConfig;
    }


}
