package com.selrorex.view;

import com.android.support.mvp.IView;

/**
 * Route to the disconnect confirmation.
 */
public interface IDisconnectView extends IView {
}
