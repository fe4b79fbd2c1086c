/*
 * Extends the base VPN client mapping with OpenVPN protocol settings: a default protocol name and
 * a list of protocol names. Each direction first runs the base mapper, which creates the object or
 * JSON object and handles the user prefix, then adds the two protocol keys. Protocol values cross
 * the wire as lowercase names, translated by the four private helpers.
 */
package com.selrorex.model.config.mapper;

import android.text.TextUtils;

import com.android.lib_vpn.Protocol;
import com.selrorex.model.client.OpenVpnClientConfig;
import com.selrorex.utils.GsonUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;

public final class OpenVpnClientConfigMapper extends VpnClientConfigMapper<OpenVpnClientConfig> {

    private static final String KEY_PROTOCOL = "defProtocol";
    private static final String KEY_PROTOCOLS = "protocols";

    private static final String NAME_UDP = "udp";
    private static final String NAME_TCP = "tcp";

    /**
     * Falls back to UDP for null, empty or unrecognised names; matching is case-sensitive, so
     * "tcp" gives TCP while "TCP" gives UDP.
     */
    private Protocol getProtocol(String name) {
        Protocol protocol;
        if (TextUtils.isEmpty(name)) {
            protocol = Protocol.UDP;
        } else {
            switch (name) {
                case NAME_UDP:
                    protocol = Protocol.UDP;
                    break;
                case NAME_TCP:
                    protocol = Protocol.TCP;
                    break;
                default:
                    protocol = Protocol.UDP;
                    break;
            }

        }
        return protocol;
    }

    private String getProtocolName(Protocol protocol) {
        // Any Protocol constant other than UDP and TCP leaves the name null.
        String name = null;
        switch (protocol) {
            case UDP:
                name = NAME_UDP;
                break;
            case TCP:
                name = NAME_TCP;
                break;
        }
        return name;
    }

    /**
     * The output keeps the same length and order, one name per protocol.
     */
    private String[] getProtocolNames(Protocol[] protocols) {
        String[] names = new String[protocols.length];
        for (int i = 0; i < protocols.length; i++) {
            names[i] = getProtocolName(protocols[i]);
        }
        return names;
    }

    private Protocol[] getProtocols(String[] names) {
        Protocol[] protocols = new Protocol[names.length];
        for (int i = 0; i < names.length; i++) {
            protocols[i] = getProtocol(names[i]);
        }
        return protocols;
    }

    @Override
    public OpenVpnClientConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        OpenVpnClientConfig config = super.deserialize(json, typeOfT, context);
        if (json instanceof JsonObject) {
            JsonObject jsonConfig = (JsonObject) json;

            // Any null or empty result from GsonUtils ends up as UDP through getProtocol.
            config.setProtocol(getProtocol(GsonUtils.getAsString(jsonConfig, KEY_PROTOCOL, null)));
            String[] protocolNames = context.deserialize(jsonConfig.get(KEY_PROTOCOLS), String[].class);
            // Without a protocol list the config keeps its default one.
            if (protocolNames != null) {
                config.setProtocols(getProtocols(protocolNames));
            }

        }

        return config;
    }

    @Override
    public JsonElement serialize(OpenVpnClientConfig src, Type typeOfSrc, JsonSerializationContext context) {
        // The cast holds because the base serialize always builds a JsonObject.
        JsonObject jsonConfig = (JsonObject) super.serialize(src, typeOfSrc, context);
        jsonConfig.addProperty(KEY_PROTOCOL, getProtocolName(src.getProtocol()));
        // Expects a non-null protocols array, since getProtocolNames reads its length.
        jsonConfig.add(KEY_PROTOCOLS, context.serialize(getProtocolNames(src.getProtocols()), String[].class));
        return jsonConfig;
    }
}
