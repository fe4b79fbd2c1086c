/*
 * Presenter of the rate view, with its two choices: later and rate.
 */
package com.selrorex.presenter;

import com.android.support.mvp.IPresenter;
import com.selrorex.view.IRateView;

public interface IRatePresenter extends IPresenter<IRateView> {

    void later();

    void rate();
}
