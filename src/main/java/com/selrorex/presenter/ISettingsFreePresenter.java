/*
 * Settings of a free user; it adds nothing to the shared settings actions.
 */
package com.selrorex.presenter;

import com.selrorex.view.ISettingsFreeView;

public interface ISettingsFreePresenter extends ISettingsTypePresenter<ISettingsFreeView> {
}
