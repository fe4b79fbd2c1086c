/*
 * Stand-in for the OpenVPN engine library (de.blinkt.openvpn.core.ProfileManager): keeps the
 * temporary (not stored) profile the app hands over before a start.
 */
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

public class ProfileManager {
    private static VpnProfile tmpProfile;

    private ProfileManager() {
    }

    public static synchronized void setTemporaryProfile(VpnProfile profile) {
        tmpProfile = profile;
    }

    public static synchronized VpnProfile getTemporaryProfile() {
        return tmpProfile;
    }
}
