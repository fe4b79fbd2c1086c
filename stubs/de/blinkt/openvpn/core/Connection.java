/*
 * Stand-in for the OpenVPN engine library (de.blinkt.openvpn.core.Connection): one remote of a
 * profile (server, port, protocol, connect timeout).
 */
package de.blinkt.openvpn.core;

public class Connection {
    public String mServerName = "openvpn.example.com";
    public String mServerPort = "1194";
    public boolean mUseUdp = true;
    /** Seconds to wait for the server; 0 means the engine's default. */
    public int mConnectTimeout = 0;
    public boolean mEnabled = true;
}
