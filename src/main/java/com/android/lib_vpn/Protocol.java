package com.android.lib_vpn;

/**
 * Transport of the VPN tunnel; settings show and store the constant names.
 */
public enum Protocol {
    TCP,
    UDP
}
