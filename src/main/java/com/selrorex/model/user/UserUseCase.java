/*
 * Keeps one user in memory, mirrors it to a local repository, refreshes it from a remote
 * repository and tells registered observers when it changes. The constructor seeds the user from
 * the local repository. user() fetches the user by username and replaces it, and setType changes
 * only the type locally; both save to the local repository before notifying observers.
 * installReferrer chains into user() after a 200 reply, while referrer only logs the reply code.
 */
package com.selrorex.model.user;

import android.support.annotation.NonNull;

import com.selrorex.model.ResponseCallback;
import com.selrorex.utils.LoggerUtils;

import java.util.LinkedHashSet;
import java.util.Set;

public class UserUseCase<LR extends IUserLocalRepository, RR extends IUserRemoteRepository> implements IUserUseCase {

    /**
     * Insertion-ordered, so observers are notified in the order they registered; registering the
     * same observer twice keeps a single entry.
     */
    protected final Set<Observer> observers = new LinkedHashSet<>();
    protected LR localRepository;
    protected RR remoteRepository;
    protected User user;

    public UserUseCase(@NonNull User user, @NonNull LR localRepository, @NonNull RR remoteRepository) {
        // The stored user is whatever the local repository returns for the passed user, not the
        // argument itself.
        this.user = localRepository.getUser(user);
        this.localRepository = localRepository;
        this.remoteRepository = remoteRepository;
    }

    @NonNull
    @Override
    public final IUser getUser() {
        return user;
    }

    @Override
    public void installReferrer(@NonNull String referrerString) {
        remoteRepository.installReferrer(referrerString, new ResponseCallback<Integer>() {
            @Override
            public void onError(@NonNull Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(@NonNull Integer code) {
                // Only a 200 reply triggers a refresh of the user; other codes are ignored, and
                // errors are only printed.
                if (200 == code) {
                    user();
                }
            }
        });
    }

    @Override
    public final void referrer(@NonNull String referrerString) {
        remoteRepository.referrer(referrerString, new ResponseCallback<Integer>() {
            @Override
            public void onError(@NonNull Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(@NonNull Integer code) {
                LoggerUtils.debug("UserUesCase<referrer>: " + code);
            }
        });
    }

    @Override
    public final void register(@NonNull Observer observer) {
        observers.add(observer);
    }

    @Override
    public final void setDomain(@NonNull String domain) {
        remoteRepository.setDomain(domain);
    }

    @Override
    public final void setType(@NonNull UserType type) {
        // Nothing is saved or notified when the type is unchanged; when it does change, observers
        // always get isTypeChanged as true.
        if (!user.getType().equals(type)) {
            user.setType(type);
            localRepository.setUser(user);

            for (Observer observer : observers) {
                observer.onUserChanged(getUser(), true);
            }
        }
    }

    @Override
    public final void unregister(@NonNull Observer observer) {
        observers.remove(observer);
    }

    @Override
    public final void user() {
        remoteRepository.user(user.getUsername(), new ResponseCallback<User>() {

            @Override
            public void onError(@NonNull Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(@NonNull User response) {

                // Read before the field is replaced, because afterwards user and response are the
                // same object and the comparison would always be false.
                boolean isTypeChanged = !user.getType().equals(response.getType());

                user = response;
                localRepository.setUser(response);

                for (Observer observer : observers) {
                    observer.onUserChanged(getUser(), isTypeChanged);
                }
            }
        });
    }
}
