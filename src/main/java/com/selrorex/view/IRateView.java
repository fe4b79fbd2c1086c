package com.selrorex.view;

import com.android.support.mvp.IView;

/**
 * The rating prompt.
 */
public interface IRateView extends IView {
}
