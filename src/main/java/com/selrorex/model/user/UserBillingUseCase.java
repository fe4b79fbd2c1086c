/*
 * Thin use case that forwards purchase lists to the billing remote repository, either handing the
 * status to the caller or, for subscription, handling it itself.
 */
package com.selrorex.model.user;

import android.support.annotation.NonNull;

import com.selrorex.model.ResponseCallback;
import com.selrorex.model.billing.IPurchase;

public class UserBillingUseCase extends UserUseCase<IUserLocalRepository, IUserBillingRemoteRepository>
        implements IUserBillingUseCase {

    public UserBillingUseCase(@NonNull User user,
                              @NonNull IUserLocalRepository localRepository,
                              @NonNull IUserBillingRemoteRepository remoteRepository) {
        super(user, localRepository, remoteRepository);
    }

    @Override
    public final void purchase(@NonNull IPurchase[] purchases,
                               @NonNull ResponseCallback<Integer> callback) {
        remoteRepository.purchases(purchases, callback);
    }

    /**
     * Errors are only printed, and the inherited user() is called only when the status is exactly
     * 200, so any other code, including 201 or 204, is ignored.
     */
    @Override
    public final void subscription(@NonNull IPurchase[] purchases) {
        remoteRepository.purchases(purchases, new ResponseCallback<Integer>() {

            @Override
            public void onError(@NonNull Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(@NonNull Integer status) {
                if (200 == status) {
                    user();
                }
            }
        });
    }
}
