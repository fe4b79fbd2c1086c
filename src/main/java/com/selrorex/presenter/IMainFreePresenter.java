/*
 * Free user main screen: the shared main actions plus premium and both timer actions.
 */
package com.selrorex.presenter;

import com.selrorex.view.IMainFreeView;

public interface IMainFreePresenter extends IMainTypePresenter<IMainFreeView> {

    void premiumAccount();

    void removeTimer();

    void resetTimer();
}
