/*
 * Presenter of the main view; it adds no actions to IPresenter.
 */
package com.selrorex.presenter;

import com.android.support.mvp.IPresenter;
import com.selrorex.view.IMainView;

public interface IMainPresenter extends IPresenter<IMainView> {
}
