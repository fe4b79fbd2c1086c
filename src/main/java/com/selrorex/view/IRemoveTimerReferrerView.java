package com.selrorex.view;

import android.support.annotation.NonNull;

import com.android.support.mvp.IView;
import com.selrorex.model.user.IUserReferrer;

/**
 * Referrer dialog of the remove-timer flow: it shows how many installs the user's shares brought
 * in, or closes once the timer is removed.
 */
public interface IRemoveTimerReferrerView extends IView {

    void onShowLoading();

    void onShowReferrer(@NonNull IUserReferrer referrer);

    void close();
}
