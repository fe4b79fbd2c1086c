package com.selrorex.presenter;

import com.android.support.mvp.IPresenter;
import com.selrorex.view.IMainTypeView;

/**
 * Actions shared by the main screens of every user type.
 */
public interface IMainTypePresenter<V extends IMainTypeView> extends IPresenter<V> {

    void connect();

    void disconnect();

    void encourageUs();

    void share();

    void whatIsMyIp();
}
