/*
 * Trial user main screen: the shared main actions plus premiumAccount.
 */
package com.selrorex.presenter;

import com.selrorex.view.IMainTrialView;

public interface IMainTrialPresenter extends IMainTypePresenter<IMainTrialView> {

    void premiumAccount();
}
