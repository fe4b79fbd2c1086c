/*
 * Ties a presenter's lifecycle to a dialog fragment's. The presenter is built in onAttach, created
 * in onCreate, destroyed in onDestroy and dropped in onDetach. The view is attached when the
 * dialog is shown, or on onStart while it is still showing, and is detached on every onStop. The
 * show flag records whether the dialog is on screen between onShow and onDismiss.
 */
package com.android.support.mvp.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;

import com.android.support.mvp.IPresenter;
import com.android.support.mvp.IView;

abstract public class MvpDialogFragment<P extends IPresenter> extends AppCompatDialogFragment
        implements IView, DialogInterface.OnShowListener {

    private boolean show = false;
    private P presenter;

    @SuppressWarnings("WeakerAccess")
    protected final @NonNull
    P getPresenter() {
        return presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onCreatePresenter is called here, so getPresenter returns null before onAttach and after
        // onDetach despite its annotation.
        presenter = onCreatePresenter(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without this check, a restarted fragment whose dialog was dismissed would reattach.
        if (show) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.detachView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @NonNull
    public abstract P onCreatePresenter(@NonNull Context context);

    @Override
    public void onDetach() {
        super.onDetach();
        presenter = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        show = false;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        presenter.attachView(this);
        show = true;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // Registering this fragment as show listener is what makes onShow perform the first
        // attach.
        dialog.setOnShowListener(this);
    }

}
