package com.selrorex.model.user;

import android.support.annotation.NonNull;

import com.selrorex.model.ResponseCallback;

/**
 * User use case of the flavour without billing: the timer is removed by referrer installs.
 */
public interface IUserNoBillingUseCase extends IUserUseCase {

    void timer(@NonNull ResponseCallback<IUserTimer> callback);
}
