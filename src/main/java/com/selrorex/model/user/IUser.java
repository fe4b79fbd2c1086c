package com.selrorex.model.user;

/**
 * The user of this device as the user service knows it; the credentials log in to the VPN servers.
 */
public interface IUser {
    UserType getType();
    String getUsername();
    String getPassword();
}
