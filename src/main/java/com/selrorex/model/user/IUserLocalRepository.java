package com.selrorex.model.user;

import android.support.annotation.NonNull;

/**
 * Keeps the user on the device.
 */
public interface IUserLocalRepository {

    /**
     * Writes the stored values onto defaultUser and returns it.
     */
    User getUser(@NonNull User defaultUser);

    void setUser(@NonNull User user);
}
