package com.selrorex.model.user;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selrorex.model.ResponseCallback;

/**
 * Calls of the user service. Until setDomain is called every call fails through its callback.
 */
public interface IUserRemoteRepository {

    void installReferrer(@NonNull String installReferrer, @NonNull ResponseCallback<Integer> callback);

    void referrer(@NonNull String referrer, @NonNull ResponseCallback<Integer> callback);

    void setDomain(@NonNull String domain);

    void user(@Nullable String username, @NonNull ResponseCallback<User> callback);
}
