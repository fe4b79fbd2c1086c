/*
 * Stores the user's own choices for five connection settings in a private SharedPreferences file
 * and merges them into a defaults object on request. Each setter writes its value, or removes the
 * key when given null. The has methods report whether a key is present, and getSettings copies
 * present values over the defaults, so once a key is removed the default applies again. Enum
 * settings are stored by constant name and parsed back with valueOf.
 */
package com.selrorex.model.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.lib_vpn.Protocol;
import com.selrorex.model.client.VpnClientType;

public final class SettingsRepository implements ISettingsRepository {

    private static final String KEY_ONE_CLICK_CONNECT = "one-click-connect";
    private static final String KEY_CONNECT_ON_BOOT = "connect-on-boot";
    /**
     * These keys are saved on the device, so changing one of these strings leaves values saved
     * earlier unread.
     */
    private static final String KEY_VPN_CLIENT_TYPE = "vpn-client-getType";
    private static final String KEY_PROTOCOL = "protocol";
    private static final String KEY_SPLIT_TUNNELING = "split-tunneling";

    private final SharedPreferences preferences;

    public SettingsRepository(@NonNull Context context) {
        // The file name comes from the package name: a package a.b gives a file named
        // a.b_settings.
        preferences = context.getSharedPreferences(context.getPackageName() + "_settings", Context.MODE_PRIVATE);
    }

    /**
     * Changes and returns the object passed in rather than a copy; a boolean missing from storage
     * keeps the value already in def.
     */
    @Override
    @NonNull
    public Settings getSettings(@NonNull Settings def) {
        def.setOneClickConnect(preferences.getBoolean(KEY_ONE_CLICK_CONNECT, def.isOneClickConnect()));
        def.setConnectOnBoot(preferences.getBoolean(KEY_CONNECT_ON_BOOT, def.isConnectOnBoot()));

        // The contains check keeps a missing key from handing null to valueOf, which would throw.
        // A stored name that no longer matches a constant makes valueOf throw
        // IllegalArgumentException.
        if (preferences.contains(KEY_VPN_CLIENT_TYPE)) {
            def.setVpnClientType(VpnClientType.valueOf(preferences.getString(KEY_VPN_CLIENT_TYPE, null)));
        }

        if (preferences.contains(KEY_PROTOCOL)) {
            def.setProtocol(Protocol.valueOf(preferences.getString(KEY_PROTOCOL, null)));
        }

        def.setSplitTunneling(preferences.getBoolean(KEY_SPLIT_TUNNELING, def.isSplitTunneling()));

        return def;
    }

    @Override
    public boolean hasConnectOnBoot() {
        return preferences.contains(KEY_CONNECT_ON_BOOT);
    }

    @Override
    public boolean hasOneClickConnect() {
        return preferences.contains(KEY_ONE_CLICK_CONNECT);
    }

    @Override
    public boolean hasProtocol() {
        return preferences.contains(KEY_PROTOCOL);
    }

    @Override
    public boolean hasSplitTunneling() {
        return preferences.contains(KEY_SPLIT_TUNNELING);
    }

    @Override
    public boolean hasVpnClientType() {
        return preferences.contains(KEY_VPN_CLIENT_TYPE);
    }

    /**
     * Null clears the stored choice, so hasConnectOnBoot becomes false and getSettings falls back
     * to the default. apply updates the in-memory preferences at once and writes to disk in the
     * background.
     */
    @Override
    public void setConnectOnBoot(@Nullable Boolean connectOnBoot) {
        final SharedPreferences.Editor editor = preferences.edit();

        if (connectOnBoot != null) {
            editor.putBoolean(KEY_CONNECT_ON_BOOT, connectOnBoot);
        } else {
            editor.remove(KEY_CONNECT_ON_BOOT);
        }

        editor.apply();
    }

    @Override
    public void setOneClickConnect(@Nullable Boolean oneClickConnect) {
        final SharedPreferences.Editor editor = preferences.edit();

        if (oneClickConnect != null) {
            editor.putBoolean(KEY_ONE_CLICK_CONNECT, oneClickConnect);
        } else {
            editor.remove(KEY_ONE_CLICK_CONNECT);
        }

        editor.apply();
    }

    @Override
    public void setProtocol(@Nullable Protocol protocol) {
        final SharedPreferences.Editor editor = preferences.edit();

        // Saved as the constant's name, which is the text that valueOf parses in getSettings.
        if (protocol != null) {
            editor.putString(KEY_PROTOCOL, protocol.name());
        } else {
            editor.remove(KEY_PROTOCOL);
        }

        editor.apply();
    }

    @Override
    public void setSplitTunneling(@Nullable Boolean splitTunneling) {
        final SharedPreferences.Editor editor = preferences.edit();

        if (splitTunneling != null) {
            editor.putBoolean(KEY_SPLIT_TUNNELING, splitTunneling);
        } else {
            editor.remove(KEY_SPLIT_TUNNELING);
        }

        editor.apply();
    }

    @Override
    public void setVpnClientType(@Nullable VpnClientType vpnClientType) {
        final SharedPreferences.Editor editor = preferences.edit();

        if (vpnClientType != null) {
            editor.putString(KEY_VPN_CLIENT_TYPE, vpnClientType.name());
        } else {
            editor.remove(KEY_VPN_CLIENT_TYPE);
        }

        editor.apply();
    }
}
