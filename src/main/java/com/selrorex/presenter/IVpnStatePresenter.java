package com.selrorex.presenter;

import com.android.support.mvp.IPresenter;
import com.selrorex.view.IVpnStateView;

/**
 * Shared by every view that follows the VPN state; several views may be attached at once.
 */
public interface IVpnStatePresenter extends IPresenter<IVpnStateView> {
}
