/*
 * Use case that exposes the remote timer request to callers typed against IUserTimer.
 */
package com.selrorex.model.user;

import android.support.annotation.NonNull;

import com.selrorex.model.ResponseCallback;

public class UserNoBillingUseCase extends UserUseCase<IUserLocalRepository, IUserNoBillingRemoteRepository>
        implements IUserNoBillingUseCase {

    public UserNoBillingUseCase(@NonNull User user,
                                @NonNull IUserLocalRepository localRepository,
                                @NonNull IUserNoBillingRemoteRepository remoteRepository) {
        super(user, localRepository, remoteRepository);
    }

    @Override
    public final void timer(@NonNull ResponseCallback<IUserTimer> callback) {
        remoteRepository.timer(new TimerResponseCallback(callback));
    }

    /**
     * Needed because ResponseCallback<UserTimer> and ResponseCallback<IUserTimer> are distinct
     * generic types. This adapter passes errors through unchanged and widens a successful
     * UserTimer to IUserTimer.
     */
    private class TimerResponseCallback implements ResponseCallback<UserTimer> {

        private final ResponseCallback<IUserTimer> callback;

        private TimerResponseCallback(ResponseCallback<IUserTimer> callback) {
            this.callback = callback;
        }

        @Override
        public void onError(@NonNull Throwable throwable) {
            callback.onError(throwable);
        }

        @Override
        public void onSuccess(@NonNull UserTimer timer) {
            callback.onSuccess(timer);
        }
    }
}
