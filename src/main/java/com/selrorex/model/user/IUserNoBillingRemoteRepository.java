package com.selrorex.model.user;

import android.support.annotation.NonNull;

import com.selrorex.model.ResponseCallback;

/**
 * User service calls with the referral timer.
 */
public interface IUserNoBillingRemoteRepository extends IUserRemoteRepository {

    void timer(@NonNull ResponseCallback<UserTimer> callback);
}
