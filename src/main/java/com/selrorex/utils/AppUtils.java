/*
 * Static helpers that format app details as a plain-text block and derive a device identifier. The
 * identifier hashes the Android id, the build serial and board names and a network interface MAC
 * address. The Android id stands in for any part that is missing.
 */
package com.selrorex.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class AppUtils {

    private AppUtils() {

    }

    /**
     * name: value </br>
     */
    private static void addToAppInfo(@NonNull StringBuilder builder, @NonNull String name, @NonNull String value) {
        // Each call adds one "name: value" line. getAppInfo therefore returns five lines, each
        // ending in a newline, for example "OS: x\nDevice: y\n...".
        builder.append(name)
               .append(": ")
               .append(value)
               .append("\n");
    }

    @NonNull
    public static String getAppInfo(@NonNull String os,
                                    @NonNull String device,
                                    @NonNull String name,
                                    @NonNull String version,
                                    @NonNull String id
    ) {
        StringBuilder builder = new StringBuilder();
        addToAppInfo(builder, "OS", os);
        addToAppInfo(builder, "Device", device);
        addToAppInfo(builder, "Name", name);
        addToAppInfo(builder, "Version", version);
        addToAppInfo(builder, "Id", id);
        return builder.toString();
    }

    private static String name_part(String part, String def) {
        // A null, empty or literal "unknown" part is replaced by the fallback.
        return (TextUtils.isEmpty(part) || part.equals("unknown")) ? def : part;
    }

    @NonNull
    public static String getDeviceId(@NonNull Context context) {
        // The Android id is the first part of the name and the fallback for each later part.
        String ANDROID_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String MAC_ADDRESS = getMACAddress("wlan0");
        // wlan0 is tried first, and eth0 only when wlan0 gives no address.
        if (TextUtils.isEmpty(MAC_ADDRESS))
            MAC_ADDRESS = getMACAddress("eth0");
        String name = ANDROID_ID
                + "-" + name_part(Build.SERIAL, ANDROID_ID)
                + "-" + name_part(Build.BOARD, ANDROID_ID)//The name of the underlying board, like "goldfish".
                + "-" + (!TextUtils.isEmpty(MAC_ADDRESS) ? MAC_ADDRESS : ANDROID_ID);//falls back to the Android id when no MAC address is found
        // The name is hashed into a name-based UUID with hyphens removed, giving 32 hex
        // characters. The same inputs always give the same id. getBytes uses the platform default
        // charset.
        return UUID.nameUUIDFromBytes(name.getBytes()).toString().replaceAll("-", "");
    }

    /**
     * @return MAC address of the given interface name or {@code null} if interface not found
     * or mac can't be get
     */
    @Nullable
    public static String getMACAddress(@NonNull String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface interf : interfaces) {
                if (interf.getName().equalsIgnoreCase(interfaceName)) {
                    byte[] mac = interf.getHardwareAddress();
                    // An interface of the right name but without a hardware address is skipped and
                    // the search goes on.
                    if (mac == null) continue;
                    StringBuilder buf = new StringBuilder();
                    // Each byte becomes two uppercase hex digits and a colon, negative bytes
                    // included. For example, bytes 0x0A and 0xFF give "0A:FF:", and the trailing
                    // colon is removed to give "0A:FF". An empty array gives "".
                    for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
                    if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                    return buf.toString();
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        // Reached when no interface matches or listing the interfaces throws a SocketException.
        return null;
    }
}
