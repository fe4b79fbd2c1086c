package com.selrorex.model.user;

import android.support.annotation.NonNull;

/**
 * Holds the current user and keeps it in step with the user service.
 */
public interface IUserUseCase {

    @NonNull
    IUser getUser();

    void installReferrer(@NonNull String referrerString);

    void referrer(@NonNull String referrerString);

    void register(@NonNull Observer observer);

    void setDomain(@NonNull String domain);

    void setType(@NonNull UserType type);

    void unregister(@NonNull Observer observer);

    /**
     * Asks the user service for the user; observers hear of the answer.
     */
    void user();

    interface Observer {
        /**
         * @param typeChanged whether the user's type differs from the one before
         */
        void onUserChanged(@NonNull IUser user, boolean typeChanged);
    }
}
