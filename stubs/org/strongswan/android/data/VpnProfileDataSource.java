/*
 * Stand-in for the strongSwan engine library (org.strongswan.android.data.VpnProfileDataSource):
 * the store of VPN profiles, kept in the app's private preferences ("strongswan_profiles"), one
 * JSON entry per profile id.
 */
package org.strongswan.android.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps profiles as JSON strings in the app's preferences, under "profile_" plus an id that counts
 * up from 1 in "next_id", unlike the strongSwan library, which keeps them in an SQLite database.
 * open() must come before any other call, and close() drops the handle, so later calls throw
 * IllegalStateException until open() is called again. Only the fields toJson writes survive a
 * round trip.
 */
public class VpnProfileDataSource {
    private static final String TAG = "VpnProfileDataSource";
    private static final String PREFERENCES = "strongswan_profiles";
    private static final String KEY_NEXT_ID = "next_id";
    private static final String KEY_PROFILE = "profile_";

    private final Context context;
    private SharedPreferences store;

    public VpnProfileDataSource(Context context) {
        this.context = context;
    }

    public VpnProfileDataSource open() {
        if (store == null) {
            store = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        }
        return this;
    }

    public void close() {
        store = null;
    }

    private SharedPreferences store() {
        if (store == null) {
            throw new IllegalStateException("The profile store is not open");
        }
        return store;
    }

    /**
     * Stores a new profile under a new id. Returns the profile with its id, or null on failure.
     */
    public VpnProfile insertProfile(VpnProfile profile) {
        long id = store().getLong(KEY_NEXT_ID, 1L);
        profile.setId(id);
        try {
            store().edit()
                    .putString(KEY_PROFILE + id, toJson(profile).toString())
                    .putLong(KEY_NEXT_ID, id + 1)
                    .apply();
        } catch (JSONException e) {
            Log.e(TAG, "insertProfile", e);
            profile.setId(-1);
            return null;
        }
        return profile;
    }

    /**
     * Writes the profile over the stored one of its id. False when no such profile is stored.
     */
    public boolean updateVpnProfile(VpnProfile profile) {
        String key = KEY_PROFILE + profile.getId();
        if (!store().contains(key)) {
            return false;
        }
        try {
            store().edit().putString(key, toJson(profile).toString()).apply();
            return true;
        } catch (JSONException e) {
            Log.e(TAG, "updateVpnProfile", e);
            return false;
        }
    }

    /**
     * The stored profile of the id, or null.
     */
    public VpnProfile getVpnProfile(long id) {
        String json = store().getString(KEY_PROFILE + id, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            VpnProfile profile = new VpnProfile();
            profile.setId(id);
            profile.setName(o.optString("name", null));
            profile.setGateway(o.optString("gateway", null));
            profile.setUsername(o.optString("username", null));
            profile.setPassword(o.optString("password", null));
            profile.setCertificateAlias(o.optString("certificate", null));
            profile.setRemoteId(o.optString("remote_id", null));
            profile.setSplitTunneling(o.optInt("split_tunneling", 0));
            profile.setVpnType(VpnType.fromIdentifier(o.optString("vpn_type", VpnType.IKEV2_EAP.getIdentifier())));
            return profile;
        } catch (JSONException e) {
            Log.e(TAG, "getVpnProfile", e);
            return null;
        }
    }

    private static JSONObject toJson(VpnProfile profile) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("name", profile.getName());
        o.put("gateway", profile.getGateway());
        o.put("username", profile.getUsername());
        o.put("password", profile.getPassword());
        o.put("certificate", profile.getCertificateAlias());
        o.put("remote_id", profile.getRemoteId());
        o.put("split_tunneling", profile.getSplitTunneling());
        o.put("vpn_type", profile.getVpnType() != null ? profile.getVpnType().getIdentifier() : null);
        return o;
    }
}
