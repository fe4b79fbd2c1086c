package com.selrorex.presenter;

import android.support.annotation.NonNull;

import com.android.support.mvp.MultiPresenter;
import com.selrorex.model.user.IUser;
import com.selrorex.model.user.IUserUseCase;
import com.selrorex.view.IUserTypeView;

/**
 * A MultiPresenter, so several views can be attached at once. One view state holds the latest
 * user type and is replayed to each view on attach.
 */
public final class UserTypePresenter extends MultiPresenter<IUserTypeView> implements IUserTypePresenter,
        IUserUseCase.Observer {

    private final IUserUseCase userUseCase;

    private IUserTypeView.UserTypeViewState userTypeViewState;

    public UserTypePresenter(@NonNull IUserUseCase userUseCase) {
        this.userUseCase = userUseCase;
    }

    @Override
    public void create() {
        super.create();
        // Seeded with the current type before registering, so a view attached before any change
        // still gets a type.
        userTypeViewState = new IUserTypeView.UserTypeViewState(this, userUseCase.getUser().getType());
        userUseCase.register(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        userUseCase.unregister(this);
        userTypeViewState = null;
    }

    @Override
    protected void onViewAttached(@NonNull IUserTypeView view) {
        super.onViewAttached(view);
        userTypeViewState.apply(view);
    }

    /**
     * Only a type change reaches the views; other user changes leave the screens as they are.
     */
    @Override
    public void onUserChanged(@NonNull IUser user, boolean isTypeChanged) {
        if (isTypeChanged) {
            userTypeViewState.setType(user.getType()).apply();
        }
    }
}
