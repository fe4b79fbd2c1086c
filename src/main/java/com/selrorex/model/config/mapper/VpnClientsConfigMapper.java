/*
 * Converts a VpnClientsConfig to and from a JSON object for Gson, using the keys dnsUrl, default,
 * enabled, ovpn and ipsec. Client types are written as the short names ovpn and ipsec. The private
 * helpers turn a type into its name and back, one at a time or for a whole array, and the two
 * nested client configs are handed to the Gson context. An empty or unrecognised name reads as
 * UNKNOWN, and UNKNOWN is written as a null name.
 */
package com.selrorex.model.config.mapper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.selrorex.model.client.IPsecClientConfig;
import com.selrorex.model.client.OpenVpnClientConfig;
import com.selrorex.model.client.VpnClientType;
import com.selrorex.model.client.VpnClientsConfig;
import com.selrorex.utils.GsonUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public final class VpnClientsConfigMapper implements JsonDeserializer<VpnClientsConfig>, JsonSerializer<VpnClientsConfig> {

    /**
     * These are the values written under the default and enabled keys. They match the object keys
     * below, but the two sets are used in different places.
     */
    private static final String NAME_IPSEC = "ipsec";
    private static final String NAME_OPEN_VPN = "ovpn";

    private static final String KEY_DNS_URL = "dnsUrl";
    private static final String KEY_IPSEC_CLIENT_CONFIG = "ipsec";
    private static final String KEY_OPEN_VPN_CLIENT_CONFIG = "ovpn";
    private static final String KEY_VPN_CLIENT_TYPES = "enabled";
    private static final String KEY_VPN_CLIENT_TYPE = "default";

    /**
     * Any type other than OPEN_VPN and IPSEC gives null, including UNKNOWN.
     */
    @Nullable
    private String getVpnClientName(@NonNull VpnClientType vpnClientType) {
        String vpnClientName;

        switch (vpnClientType) {
            case OPEN_VPN:
                vpnClientName = NAME_OPEN_VPN;
                break;
            case IPSEC:
                vpnClientName = NAME_IPSEC;
                break;
            case UNKNOWN:
            default:
                vpnClientName = null;
                break;
        }

        return vpnClientName;
    }

    /**
     * Keeps length and order, so an UNKNOWN at index 1 becomes a null at index 1 rather than being
     * dropped.
     */
    @NonNull
    private String[] getVpnClientNames(@NonNull VpnClientType[] vpnClientTypes) {
        String[] vpnClientNames = new String[vpnClientTypes.length];

        for (int i = 0; i < vpnClientNames.length; i++) {
            vpnClientNames[i] = getVpnClientName(vpnClientTypes[i]);
        }

        return vpnClientNames;
    }

    /**
     * The match is exact and case-sensitive: null or empty gives UNKNOWN, and so does "OVPN" or
     * any other unlisted text.
     */
    @NonNull
    private VpnClientType getVpnClientType(@Nullable String vpnClientName) {
        VpnClientType vpnClientType;

        if (TextUtils.isEmpty(vpnClientName)) {
            vpnClientType = VpnClientType.UNKNOWN;
        } else {
            switch (vpnClientName) {
                case NAME_OPEN_VPN:
                    vpnClientType = VpnClientType.OPEN_VPN;
                    break;
                case NAME_IPSEC:
                    vpnClientType = VpnClientType.IPSEC;
                    break;
                default:
                    vpnClientType = VpnClientType.UNKNOWN;
                    break;
            }
        }

        return vpnClientType;
    }

    /**
     * Maps each element with no filtering: for example, ["ovpn", "l2tp"] becomes [OPEN_VPN,
     * UNKNOWN].
     */
    @NonNull
    private VpnClientType[] getVpnClientTypes(@NonNull String[] vpnClientNames) {
        VpnClientType[] vpnClientTypes = new VpnClientType[vpnClientNames.length];

        for (int i = 0; i < vpnClientTypes.length; i++) {
            vpnClientTypes[i] = getVpnClientType(vpnClientNames[i]);
        }

        return vpnClientTypes;
    }

    /**
     * Input that is not a JSON object, such as a JSON null or an array, returns a config with only
     * its constructor defaults.
     */
    @Override
    public VpnClientsConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        final VpnClientsConfig vpnClientsConfig = new VpnClientsConfig();

        if (json instanceof JsonObject) {
            final JsonObject jsonVpnClientsConfig = (JsonObject) json;

            vpnClientsConfig.setDnsUrl(GsonUtils.getAsString(jsonVpnClientsConfig, KEY_DNS_URL));
            vpnClientsConfig.setVpnClientType(getVpnClientType(GsonUtils.getAsString(jsonVpnClientsConfig, KEY_VPN_CLIENT_TYPE)));
            String[] vpnClientNames = context.deserialize(jsonVpnClientsConfig.get(KEY_VPN_CLIENT_TYPES), String[].class);
            // Without an enabled list the config keeps its default one.
            if (vpnClientNames != null) {
                vpnClientsConfig.setVpnClientTypes(getVpnClientTypes(vpnClientNames));
            }
            // The nested configs go through the context, so any adapter registered on the same
            // Gson instance for OpenVpnClientConfig or IPsecClientConfig is used.
            vpnClientsConfig.setOpenVpnClientConfig(context.deserialize(jsonVpnClientsConfig.get(KEY_OPEN_VPN_CLIENT_CONFIG), OpenVpnClientConfig.class));
            vpnClientsConfig.setIPsecClientConfig(context.deserialize(jsonVpnClientsConfig.get(KEY_IPSEC_CLIENT_CONFIG), IPsecClientConfig.class));
        }

        return vpnClientsConfig;
    }

    /**
     * Writes all five keys every time and takes src as non-null; a null DNS URL or client config
     * becomes a JSON null in the tree.
     */
    @Override
    public JsonElement serialize(VpnClientsConfig src, Type typeOfSrc, JsonSerializationContext context) {
        final JsonObject jsonVpnClientsConfig = new JsonObject();

        jsonVpnClientsConfig.addProperty(KEY_DNS_URL, src.getDnsUrl());
        jsonVpnClientsConfig.addProperty(KEY_VPN_CLIENT_TYPE, getVpnClientName(src.getVpnClientType()));
        // Null entries from UNKNOWN types stay in the array, so reading it back gives UNKNOWN at
        // the same positions.
        jsonVpnClientsConfig.add(KEY_VPN_CLIENT_TYPES, context.serialize(getVpnClientNames(src.getVpnClientTypes()), String[].class));
        jsonVpnClientsConfig.add(KEY_OPEN_VPN_CLIENT_CONFIG, context.serialize(src.getOpenVpnClientConfig(), OpenVpnClientConfig.class));
        jsonVpnClientsConfig.add(KEY_IPSEC_CLIENT_CONFIG, context.serialize(src.getIPsecClientConfig(), IPsecClientConfig.class));

        return jsonVpnClientsConfig;
    }
}
