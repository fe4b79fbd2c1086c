/*
 * Presenter of the remove-timer referrer view, with two actions: share, or canceled.
 */
package com.selrorex.presenter;

import com.android.support.mvp.IPresenter;
import com.selrorex.view.IRemoveTimerReferrerView;

public interface IRemoveTimerReferrerPresenter extends IPresenter<IRemoveTimerReferrerView> {

    void canceled();

    void share();
}
