/*
 * Presenter of the settings view; it adds no actions to IPresenter.
 */
package com.selrorex.presenter;

import com.android.support.mvp.IPresenter;
import com.selrorex.view.ISettingsView;

public interface ISettingsPresenter extends IPresenter<ISettingsView> {
}
