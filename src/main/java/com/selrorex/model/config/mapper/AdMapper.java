/*
 * Converts one ad between a concrete Ad subtype and a JSON object holding only a providers array,
 * for subclasses that fix T. Reading builds T by reflection and fills its providers through the
 * Gson context, and writing emits the same key, so both directions must agree on the key name.
 */
package com.selrorex.model.config.mapper;

import com.selrorex.model.ads.Ad;
import com.selrorex.model.ads.AdProvider;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public abstract class AdMapper<T extends Ad> implements JsonDeserializer<T>, JsonSerializer<T> {
    private static final String KEY_PROVIDERS = "providers";

    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        T ad;
        try {
            // typeOfT must be a plain Class with an accessible no-argument constructor; a
            // parameterized type fails the cast and is rethrown as a parse error.
            ad = ((Class<T>) typeOfT).newInstance();
        } catch (Exception e) {
            throw new JsonParseException(e);
        }
        if (json instanceof JsonObject) {
            JsonObject jsonAd = (JsonObject) json;
            ad.setProviders(context.deserialize(jsonAd.get(KEY_PROVIDERS), AdProvider[].class));
        }
        return ad;
    }

    @Override
    public JsonElement serialize(T ad, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonAd = new JsonObject();
        jsonAd.add(KEY_PROVIDERS, context.serialize(ad.getProviders(), AdProvider[].class));
        return jsonAd;
    }
}
