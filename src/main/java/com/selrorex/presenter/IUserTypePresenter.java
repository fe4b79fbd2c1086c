package com.selrorex.presenter;

import com.android.support.mvp.IPresenter;
import com.selrorex.view.IUserTypeView;

/**
 * Shared by every view that follows the user type; several views may be attached at once.
 */
public interface IUserTypePresenter extends IPresenter<IUserTypeView> {
}
