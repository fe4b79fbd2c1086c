/*
 * Shows a cancelable rating prompt and reports the user's choice to an injected presenter.
 * onCreate injects and creates the presenter, onCreateDialog builds an AlertDialog from the rating
 * layout, and onShow fills in the texts, wires the buttons and only then attaches this view.
 * Cancelling calls presenter.later(); the rate button opens the store rating page and calls
 * presenter.rate(). Each dismissal detaches the view, and onDestroy destroys the presenter.
 */
package com.selrorex.app.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selrorex.app.R;
import com.selrorex.app.di.component.DaggerRateViewComponent;
import com.selrorex.app.di.module.RateViewModule;
import com.selrorex.presenter.IRatePresenter;
import com.selrorex.utils.NavigationUtils;
import com.selrorex.view.IRateView;

import javax.inject.Inject;

public final class RateDialog extends BaseDialog implements IRateView, DialogInterface.OnShowListener {
    /**
     * Applied both to the fragment and to the dialog builder so that the two settings agree.
     */
    private static final boolean CANCELABLE = true;

    @Inject
    protected IRatePresenter presenter;

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        presenter.later();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(CANCELABLE);
        // Injection must happen here, because onCreateDialog and onShow both use the presenter.
        DaggerRateViewComponent.builder()
                .applicationComponent(getApplicationComponent())
                .rateViewModule(new RateViewModule())
                .build()
                .inject(this);
        presenter.create();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.Theme_FreeVpn_Dialog_Rate);
        builder.setCancelable(CANCELABLE);
        builder.setView(R.layout.view_rate);

        final AlertDialog dialog = builder.create();
        // Contents are looked up in onShow, after the dialog has inflated its custom layout.
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        presenter.detachView(this);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Upper-cased application label, used in both the title and the message.
        final String appName = getString(getContext().getApplicationInfo().labelRes).toUpperCase();

        final AlertDialog alertDialog = (AlertDialog) dialog;

        final TextView title = alertDialog.findViewById(R.id.tv_rate_title);
        if (null != title) {
            title.setText(getString(R.string.rate).concat(" ").concat(appName));
        }

        final ImageButton close = alertDialog.findViewById(R.id.btn_rate_close);
        if (null != close) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel() rather than dismiss(), so onCancel runs and the presenter gets
                    // later(); onDismiss still follows.
                    getDialog().cancel();
                }
            });
        }

        final TextView message = alertDialog.findViewById(R.id.tv_rate_message);
        if (null != message) {
            // The name is substituted into the formatted string first, and the result is then
            // parsed as HTML markup.
            message.setText(Html.fromHtml(getString(R.string.rate_message, appName)));
        }

        final Button rate = alertDialog.findViewById(R.id.btn_rate);
        if (null != rate) {
            rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationUtils.showGooglePlayRateView(getContext());
                    presenter.rate();
                    // dismiss(), not cancel(), so later() is not also reported after rate().
                    getDialog().dismiss();
                }
            });
        }

        // Attached last, once every view is populated and wired.
        presenter.attachView(this);
    }
}
