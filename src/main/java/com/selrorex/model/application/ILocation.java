package com.selrorex.model.application;

/**
 * A VPN server location: its country code, its name and the host name of its servers. Locations
 * are equal when all three are.
 */
public interface ILocation {

    String getAddress();

    String getCode();

    String getName();
}
