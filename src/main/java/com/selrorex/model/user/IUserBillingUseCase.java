package com.selrorex.model.user;

import android.support.annotation.NonNull;

import com.selrorex.model.ResponseCallback;
import com.selrorex.model.billing.IPurchase;

/**
 * User use case of the billing flavour: reports store purchases to the user service.
 */
public interface IUserBillingUseCase extends IUserUseCase {

    void purchase(@NonNull IPurchase[] purchases, @NonNull ResponseCallback<Integer> callback);

    /**
     * Reports a subscription and refreshes the user when the service accepts it.
     */
    void subscription(@NonNull IPurchase[] purchases);
}
