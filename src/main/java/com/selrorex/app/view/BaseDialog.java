/*
 * Base for dialog fragments that need the application's dependency component, plus static helpers
 * that show or dismiss a dialog by fragment tag so one tag never gets a second added dialog.
 */
package com.selrorex.app.view;

import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatDialogFragment;

import com.selrorex.app.VpnApplication;
import com.selrorex.app.di.component.ApplicationComponent;

public abstract class BaseDialog extends AppCompatDialogFragment {

    @NonNull
    public final ApplicationComponent getApplicationComponent() {
        // The fragment must be attached, because getActivity returns null otherwise.
        return ((VpnApplication) getActivity().getApplication()).getApplicationComponent();
    }

    public static void show(@NonNull FragmentManager manager, @NonNull String tag, @NonNull Class<? extends DialogFragment> fragmentClass) {
        DialogFragment dialogFragment = (DialogFragment) manager.findFragmentByTag(tag);
        if (dialogFragment == null) {
            try {
                dialogFragment = fragmentClass.newInstance();
            } catch (Exception ex) {
                // If the class cannot be created through a no-argument constructor, the request is
                // silently dropped, whereas BaseActivity.replaceFragment throws in the same case.
                return;
            }
        }

        if (!dialogFragment.isAdded()) {
            dialogFragment.show(manager, tag);
        }
    }

    public static void dismiss(@NonNull FragmentManager manager, @NonNull String tag) {
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment instanceof DialogFragment) {
            DialogFragment dialogFragment = (DialogFragment) fragment;
            if (dialogFragment.isAdded()) {
                dialogFragment.dismiss();
            }
        }
    }

}
