/*
 * Settings of a trial user; it adds nothing to the shared settings actions.
 */
package com.selrorex.presenter;

import com.selrorex.view.ISettingsTrialView;

public interface ISettingsTrialPresenter extends ISettingsTypePresenter<ISettingsTrialView> {
}
