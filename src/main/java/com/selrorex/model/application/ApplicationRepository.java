/*
 * Stores app-level settings and flags in a private SharedPreferences file named after the package
 * with an "_app" suffix. Plain values map straight onto typed preference entries; the rate is
 * stored by its enum name and the location as JSON through the nested mapper. Getters fall back to
 * defaults when a key is absent or unreadable. Setters write with apply, so a read right after a
 * write in the same process already sees the new value while the disk write may still be pending.
 */
package com.selrorex.model.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selrorex.utils.GsonUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public final class ApplicationRepository implements IApplicationRepository {

    private static final String KEY_ADD_MORE_LOCATIONS = "add-more-locations";
    private static final String KEY_APPLICATION_LAST_SHOW_SECONDS = "applicationLastShowSeconds";
    private static final String KEY_IPSEC_NOT_INITIALIZED = "ipsec-not-initialized";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_RATE = "rate";
    private static final String KEY_WIFI_ALERT_LAST_SHOW_SECONDS = "wifiAlertLastShowSeconds";

    /**
     * The registered adapter makes location JSON use the keys code, name and dns instead of the
     * Location field names.
     */
    private final Gson gson =
            new GsonBuilder()
                    .registerTypeAdapter(Location.class, new JsonLocationMapper())
                    .create();
    private final SharedPreferences preferences;

    public ApplicationRepository(@NonNull Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_app", Context.MODE_PRIVATE);
    }

    @Override
    public long getApplicationLastShowSeconds() {
        // 0 when nothing has been saved yet; the same goes for the wifi alert time.
        return preferences.getLong(KEY_APPLICATION_LAST_SHOW_SECONDS, 0);
    }

    @Nullable
    @Override
    public ILocation getLocation() {
        Location location = null;

        // A missing key or JSON that cannot be parsed both give null.
        if (preferences.contains(KEY_LOCATION)) {
            try {
                String locationData = preferences.getString(KEY_LOCATION, null);

                // The mapper casts the parsed element to JsonObject, so a non-object value throws
                // here and is caught below.
                location = gson.fromJson(locationData, Location.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return location;
    }

    @NonNull
    @Override
    public Rate getRate() {
        Rate rate = Rate.NONE;

        // A stored name that matches no Rate constant makes valueOf throw
        // IllegalArgumentException, which leaves NONE.
        if (preferences.contains(KEY_RATE)) {
            try {
                rate = Rate.valueOf(preferences.getString(KEY_RATE, null));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        return rate;
    }

    @Override
    public long getWifiAlertLastShowSeconds() {
        return preferences.getLong(KEY_WIFI_ALERT_LAST_SHOW_SECONDS, 0);
    }

    @Override
    public boolean isAddMoreLocations() {
        // Defaults to true, so this stays on until it is explicitly turned off.
        return preferences.getBoolean(KEY_ADD_MORE_LOCATIONS, true);
    }

    @Override
    public boolean isIPsecNotInitialized() {
        // Defaults to false until set.
        return preferences.getBoolean(KEY_IPSEC_NOT_INITIALIZED, false);
    }

    @Override
    public void setAddMoreLocations(boolean enable) {
        preferences.edit().putBoolean(KEY_ADD_MORE_LOCATIONS, enable).apply();
    }

    @Override
    public void setApplicationLastShowSeconds(long seconds) {
        preferences.edit().putLong(KEY_APPLICATION_LAST_SHOW_SECONDS, seconds).apply();
    }

    @Override
    public void setIPsecNotInitialized(boolean value) {
        preferences.edit().putBoolean(KEY_IPSEC_NOT_INITIALIZED, value).apply();
    }

    @Override
    public void setLocation(@Nullable ILocation location) {
        // For a null location a null string is written, which SharedPreferences treats as removing
        // the key, so getLocation then returns null.
        String data = location != null
                ? gson.toJson(location)
                : null;

        preferences.edit().putString(KEY_LOCATION, data).apply();
    }

    @Override
    public void setRate(@NonNull Rate rate) {
        preferences.edit().putString(KEY_RATE, rate.name()).apply();
    }

    @Override
    public void setWifiAlertLastShowSeconds(long seconds) {
        preferences.edit()
                .putLong(KEY_WIFI_ALERT_LAST_SHOW_SECONDS, seconds)
                .apply();
    }

    /**
     * Maps a Location to and from a flat JSON object, with the address stored under the dns key.
     */
    final class JsonLocationMapper implements JsonDeserializer<Location>, JsonSerializer<Location> {

        private static final String KEY_CODE = "code";
        private static final String KEY_DNS = "dns";
        private static final String KEY_NAME = "name";

        @Override
        public Location deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // The cast expects a JSON object; any other element throws ClassCastException, which
            // getLocation catches.
            JsonObject jsonLocation = (JsonObject) json;

            Location location = new Location();
            // A missing code falls back to null.
            location.setCode(GsonUtils.getAsString(jsonLocation, KEY_CODE, null));
            location.setName(GsonUtils.getAsString(jsonLocation, KEY_NAME));
            location.setAddress(GsonUtils.getAsString(jsonLocation, KEY_DNS));

            return location;
        }

        @Override
        public JsonElement serialize(Location src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject jsonLocation = new JsonObject();
            // addProperty writes a null getter result as JSON null, so such fields still appear as
            // keys in the stored JSON.
            jsonLocation.addProperty(KEY_CODE, src.getCode());
            jsonLocation.addProperty(KEY_NAME, src.getName());
            jsonLocation.addProperty(KEY_DNS, src.getAddress());

            return jsonLocation;
        }
    }
}
