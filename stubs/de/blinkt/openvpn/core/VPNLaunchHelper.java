/*
 * Stand-in for the OpenVPN engine library (de.blinkt.openvpn.core.VPNLaunchHelper): starts the
 * engine for a profile. The engine stand-in runs in OpenVPNService on its own thread.
 */
package de.blinkt.openvpn.core;

import android.content.Context;

import de.blinkt.openvpn.VpnProfile;

public class VPNLaunchHelper {

    private VPNLaunchHelper() {
    }

    /**
     * Starts the engine with the profile; a running engine is replaced. States follow through
     * VpnStatus.
     */
    public static void startOpenVpn(VpnProfile startprofile, Context context) {
        OpenVPNService.startEngine(startprofile, context.getApplicationContext());
    }
}
