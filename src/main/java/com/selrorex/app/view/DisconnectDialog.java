/*
 * Cancelable confirmation shown before disconnecting the VPN, optionally wrapping a banner ad from
 * the ads use case. Confirming disconnects. The negative button, back, or cancelling the dialog
 * reconnects with connect(true). On dismiss the banner is removed from its frame so that a later
 * dialog can add it again.
 */
package com.selrorex.app.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selrorex.app.R;
import com.selrorex.model.ads.IBannerAdView;
import com.selrorex.utils.ResourceUtils;

public final class DisconnectDialog extends BaseDialog implements DialogInterface.OnClickListener {
    private IBannerAdView bannerAdView;

    /**
     * Cancelling the dialog is handled the same way as pressing the negative button.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        getApplicationComponent().getClientUseCase().connect(true);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            getApplicationComponent().getClientUseCase().disconnect(true);
        } else {
            getApplicationComponent().getClientUseCase().connect(true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        bannerAdView = getApplicationComponent().getAdsUseCase().getDisconnectBannerAdView();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(isCancelable());
        builder.setTitle(R.string.disconnect_alert_title);
        // Without a banner the dialog shows only the title and buttons; with one, the banner is
        // centred in a new FrameLayout with a 16 dp top margin.
        if (null != bannerAdView) {
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, ResourceUtils.convertDpToPx(getResources(), 16), 0, 0);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            bannerAdView.banner().setLayoutParams(params);
            final FrameLayout frameLayout = new FrameLayout(getContext());
            frameLayout.addView(bannerAdView.banner());
            builder.setView(frameLayout);
        }
        builder.setPositiveButton(R.string.disconnect, this);
        builder.setNegativeButton(android.R.string.cancel, this);
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The banner is removed from its parent frame because a View that still has a parent
        // cannot be added to the next dialog's frame.
        if (null != bannerAdView) {
            ((ViewGroup) bannerAdView.banner().getParent()).removeAllViews();
        }
    }
}
