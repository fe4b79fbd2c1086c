/*
 * Contract for an ad view that loads itself and reports whether it is loading or loaded; its
 * Listener receives load, open, close, error and click callbacks typed to the view.
 */
package com.selrorex.model.ads;

import android.support.annotation.NonNull;

public interface IAdView extends IAdInfo {
    boolean isLoaded();
    boolean isLoading();
    void load();

    interface Listener<T extends IAdView> {
        void onLoaded(@NonNull T adView);
        void onOpened(@NonNull T adView);
        void onClosed(@NonNull T adView);
        void onError(@NonNull T adView);
        void onClicked(@NonNull T adView);
    }
}
