package com.selrorex.view;

import com.android.support.mvp.IView;

/**
 * Route to the "what is my IP" page in the browser.
 */
public interface IWhatIsMyIpView extends IView {
}
