/*
 * Base mapping for VPN client configs: it creates the concrete config class by reflection and
 * reads or writes the user prefix, the only key shared by every client type. Subclasses call super
 * first and then add their own keys to the same object.
 */
package com.selrorex.model.config.mapper;

import com.selrorex.model.client.VpnClientConfig;
import com.selrorex.utils.GsonUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public abstract class VpnClientConfigMapper<T extends VpnClientConfig> implements JsonDeserializer<T>, JsonSerializer<T> {
    private static final String KEY_USER_PREFIX = "userPrefix";

    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        T config;
        try {
            // typeOfT must be a concrete class with an accessible no-argument constructor, or the
            // failure is rethrown as JsonParseException.
            config = ((Class<T>) typeOfT).newInstance();
        } catch (Exception e) {
            throw new JsonParseException(e);
        }
        if (json instanceof JsonObject) {
            JsonObject jsonConfig = (JsonObject) json;

            config.setUserPrefix(GsonUtils.getAsString(jsonConfig, KEY_USER_PREFIX, ""));
        }
        return config;
    }

    @Override
    public JsonElement serialize(T config, Type typeOfSrc, JsonSerializationContext context) {
        // Returns a JsonObject, which subclasses rely on when they cast the result.
        JsonObject jsonConfig = new JsonObject();
        jsonConfig.addProperty(KEY_USER_PREFIX, config.getUserPrefix());
        return jsonConfig;
    }
}
