/*
 * Stand-in for the OpenVPN engine library (de.blinkt.openvpn): the profile that ConfigParser
 * builds from an .ovpn text and that the engine stand-in (VPNLaunchHelper / OpenVPNService)
 * is started with. Only the fields the app and the engine stand-in use.
 */
package de.blinkt.openvpn;

import de.blinkt.openvpn.core.Connection;

import java.util.UUID;

/**
 * One OpenVPN profile. The profile-level server values mirror the first connection.
 */
public class VpnProfile {
    /** Authentication with certificates only. */
    public static final int TYPE_CERTIFICATES = 2;
    /** Authentication with a user name and password ("auth-user-pass"). */
    public static final int TYPE_USERPASS = 3;

    private final UUID mUuid = UUID.randomUUID();

    public String mName;
    public String mServerName = "openvpn.example.com";
    public String mServerPort = "1194";
    public boolean mUseUdp = true;
    public String mUsername;
    public String mPassword;
    public int mAuthenticationType = TYPE_CERTIFICATES;
    public String mConnectRetry = "2";
    public String mConnectRetryMax = "-1";
    public Connection[] mConnections = new Connection[0];

    public VpnProfile(String name) {
        mName = name;
    }

    public String getUUIDString() {
        return mUuid.toString();
    }

    /**
     * True when the profile asks the server for a user name and password.
     */
    public boolean isUserPWAuth() {
        return mAuthenticationType == TYPE_USERPASS;
    }
}
