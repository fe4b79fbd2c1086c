package com.selrorex.view;

import com.android.support.mvp.IView;

/**
 * Route to the share chooser.
 */
public interface IShareView extends IView {
}
