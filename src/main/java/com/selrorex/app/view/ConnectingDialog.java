/*
 * Non-cancelable progress dialog shown while the VPN connects, with a single cancel button that
 * disconnects through the client use case. On show it finds its status text, paints the current
 * state, then registers as a client observer so each connecting status updates the text. It
 * unregisters on dismiss. The client use case is fetched in onCreate, so it exists before any
 * dialog callback uses it.
 */
package com.selrorex.app.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.lib_vpn.VpnState;
import com.selrorex.app.R;
import com.selrorex.model.client.IVpnClientUseCase;

public final class ConnectingDialog extends BaseDialog implements DialogInterface.OnClickListener, DialogInterface.OnShowListener, IVpnClientUseCase.Observer {
    private static final int BUTTON_CANCEL = DialogInterface.BUTTON_NEGATIVE;

    private IVpnClientUseCase clientUseCase;
    @Nullable
    private TextView tvStatus;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (BUTTON_CANCEL == which) {
            clientUseCase.disconnect(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        clientUseCase = getApplicationComponent().getClientUseCase();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(isCancelable());
        builder.setTitle(getContext().getApplicationInfo().labelRes);
        builder.setView(R.layout.dialog_connecting);
        final AlertDialog dialog = builder.create();
        // The button is added to the built dialog rather than through the builder, and onShow
        // later replaces the button's click listener.
        dialog.setButton(BUTTON_CANCEL, getString(android.R.string.cancel), this);
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        clientUseCase.unregister(this);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (dialog instanceof AlertDialog) {
            AlertDialog alertDialog = (AlertDialog) dialog;
            tvStatus = (TextView) alertDialog.findViewById(R.id.tv_status);
            Button cancel = alertDialog.getButton(BUTTON_CANCEL);
            if (null != cancel) {
                // Setting the button's own View listener bypasses AlertDialog's automatic dismiss
                // on tap. The dialog stays open until the activity dismisses it on a connected,
                // disconnected or error state.
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConnectingDialog.this.onClick(alertDialog, BUTTON_CANCEL);
                    }
                });
            }
        }
        // The current state is applied before registering, so the text is filled at once instead
        // of waiting for the next change.
        onVpnClientStateChanged(clientUseCase.getState());
        clientUseCase.register(this);
    }

    @Override
    public void onVpnClientStateChanged(@NonNull VpnState state) {
        if ((state instanceof VpnState.Connecting) && (null != tvStatus)) {
            tvStatus.setText(((VpnState.Connecting) state).getStatus());
        }
    }

    @Override
    public void onVpnClientTimerTick(long total, long left, long warning) {
        // do nothing
    }
}
