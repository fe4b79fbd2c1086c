/*
 * Presenter of the premium view; subscription receives the non-null product the user picked from
 * those shown.
 */
package com.selrorex.presenter;

import android.support.annotation.NonNull;

import com.android.support.mvp.IPresenter;
import com.selrorex.model.billing.IProduct;
import com.selrorex.view.IPremiumView;

public interface IPremiumPresenter extends IPresenter<IPremiumView> {

    void subscription(@NonNull IProduct product);
}
