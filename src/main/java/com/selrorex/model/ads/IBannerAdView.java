/*
 * Banner ad view that hands out its Android View for placing in a layout, can be destroyed and
 * takes a banner listener.
 */
package com.selrorex.model.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public interface IBannerAdView extends IAdView {

    @NonNull
    View banner();
    void destroy();
    void setListener(@Nullable Listener listener);

    interface Listener extends IAdView.Listener<IBannerAdView> { }
}
