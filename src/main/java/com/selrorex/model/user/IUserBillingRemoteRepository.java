package com.selrorex.model.user;

import android.support.annotation.NonNull;

import com.selrorex.model.ResponseCallback;
import com.selrorex.model.billing.IPurchase;

/**
 * User service calls with purchase reports; the callback gets the HTTP status.
 */
public interface IUserBillingRemoteRepository extends IUserRemoteRepository {

    void purchases(@NonNull IPurchase[] purchases, @NonNull ResponseCallback<Integer> callback);
}
