/*
 * Declares a view that is told the user's type, with UserTypeViewState holding the last type and
 * replaying it through onUserTypeChanged on apply.
 */
package com.selrorex.view;

import android.support.annotation.NonNull;

import com.android.support.mvp.IView;
import com.android.support.mvp.Presenter;
import com.android.support.mvp.ViewState;
import com.selrorex.model.user.UserType;

public interface IUserTypeView extends IView {

    final class UserTypeViewState extends ViewState<IUserTypeView> {
        private UserType type;

        public UserTypeViewState(@NonNull Presenter<IUserTypeView> presenter, @NonNull UserType type) {
            super(presenter);
            this.type = type;
        }

        @Override
        public void apply(@NonNull IUserTypeView view) {
            view.onUserTypeChanged(type);
        }

        /**
         * Returns the same instance, so a presenter can update the type and apply it again in one
         * chain.
         */
        @NonNull
        public UserTypeViewState setType(@NonNull UserType type) {
            this.type = type;
            return this;
        }
    }

    void onUserTypeChanged(@NonNull UserType type);
}
