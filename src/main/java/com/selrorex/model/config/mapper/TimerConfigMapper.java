/*
 * Maps the timer section between TimerConfig and a JSON object of an enabled flag, a flow name for
 * how the timer is removed, three millisecond values and a reset count. The flow is an enum on the
 * object side and a lowercase string on the JSON side, translated by the two private helpers,
 * which must agree on the four names for a value to round-trip. Reading always starts from a fresh
 * TimerConfig, so a non-object input returns one with no setters applied.
 */
package com.selrorex.model.config.mapper;

import android.text.TextUtils;

import com.selrorex.model.client.RemoveTimerFlow;
import com.selrorex.model.client.TimerConfig;
import com.selrorex.utils.GsonUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public final class TimerConfigMapper implements JsonDeserializer<TimerConfig>, JsonSerializer<TimerConfig> {
    /**
     * The key is "enable" while the accessors say enabled; the key string, not the field name, is
     * what stored JSON must match.
     */
    private static final String KEY_ENABLED = "enable";
    private static final String KEY_REMOVE_TIMER_FLOW = "remove_timer_flow";
    private static final String KEY_DURATION = "durationMillis";
    private static final String KEY_WARNING = "warningMillis";
    private static final String KEY_RESET_INTERVAL = "resetIntervalMillis";
    private static final String KEY_RESET_MAX_COUNT = "resetMaxCount";

    private static final String NAME_FLOW_DISABLED = "disabled";
    private static final String NAME_FLOW_PREMIUM = "premium";
    private static final String NAME_FLOW_PURCHASE = "purchase";
    private static final String NAME_FLOW_REFERRER = "referer";

    /**
     * Null, empty and unknown names all give DISABLED, so a typo in the config quietly turns the
     * removal flow off; matching is case-sensitive, so "Premium" also gives DISABLED.
     */
    private RemoveTimerFlow getRemoveTimerFlow(String name) {
        RemoveTimerFlow flow;
        if (TextUtils.isEmpty(name)) {
            flow = RemoveTimerFlow.DISABLED;
        } else {
            switch (name) {
                case NAME_FLOW_REFERRER:
                    flow = RemoveTimerFlow.REFERRER;
                    break;
                case NAME_FLOW_PURCHASE:
                    flow = RemoveTimerFlow.PURCHASE;
                    break;
                case NAME_FLOW_PREMIUM:
                    flow = RemoveTimerFlow.PREMIUM;
                    break;
                case NAME_FLOW_DISABLED:
                    flow = RemoveTimerFlow.DISABLED;
                    break;
                default:
                    flow = RemoveTimerFlow.DISABLED;
                    break;
            }
        }
        return flow;
    }

    private String getRemoveTimerFlowName(RemoveTimerFlow flow) {
        // Returns null only for a constant missing from this switch; the four constants handled
        // here map back to names getRemoveTimerFlow accepts.
        String name = null;
        switch (flow) {
            case REFERRER:
                name = NAME_FLOW_REFERRER;
                break;
            case PURCHASE:
                name = NAME_FLOW_PURCHASE;
                break;
            case PREMIUM:
                name = NAME_FLOW_PREMIUM;
                break;
            case DISABLED:
                name = NAME_FLOW_DISABLED;
                break;
        }
        return name;
    }

    @Override
    public TimerConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        TimerConfig config = new TimerConfig();
        if (json instanceof JsonObject) {
            JsonObject jsonConfig = (JsonObject) json;

            config.setEnabled(GsonUtils.getAsBoolean(jsonConfig, KEY_ENABLED));
            // Uses the two-argument getAsString, so whatever GsonUtils returns for a missing key
            // goes through the fallback rules above.
            config.setRemoveTimerFlow(getRemoveTimerFlow(GsonUtils.getAsString(jsonConfig, KEY_REMOVE_TIMER_FLOW)));
            // The three durations are read as longs and the count as an int, matching the
            // addProperty calls in serialize.
            config.setDurationMillis(GsonUtils.getAsLong(jsonConfig, KEY_DURATION));
            config.setWarningMillis(GsonUtils.getAsLong(jsonConfig, KEY_WARNING));
            config.setResetIntervalMillis(GsonUtils.getAsLong(jsonConfig, KEY_RESET_INTERVAL));
            config.setResetMaxCount(GsonUtils.getAsInt(jsonConfig, KEY_RESET_MAX_COUNT));
        }
        return config;
    }

    @Override
    public JsonElement serialize(TimerConfig src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonConfig = new JsonObject();
        jsonConfig.addProperty(KEY_ENABLED, src.isEnabled());
        jsonConfig.addProperty(KEY_REMOVE_TIMER_FLOW, getRemoveTimerFlowName(src.getRemoveTimerFlow()));
        jsonConfig.addProperty(KEY_DURATION, src.getDurationMillis());
        jsonConfig.addProperty(KEY_WARNING, src.getWarningMillis());
        jsonConfig.addProperty(KEY_RESET_INTERVAL, src.getResetIntervalMillis());
        jsonConfig.addProperty(KEY_RESET_MAX_COUNT, src.getResetMaxCount());
        return jsonConfig;
    }
}
