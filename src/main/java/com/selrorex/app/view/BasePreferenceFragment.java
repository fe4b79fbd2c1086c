package com.selrorex.app.view;

import android.support.annotation.NonNull;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.selrorex.app.VpnApplication;
import com.selrorex.app.di.component.ApplicationComponent;

/**
 * Base for the settings fragments. It gives subclasses the application component, from which
 * they build their view components in onAttach.
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {

    @NonNull
    public final ApplicationComponent getApplicationComponent() {
        // Needs an attached activity, because getActivity() is null before attach and after
        // detach.
        return ((VpnApplication) getActivity().getApplication()).getApplicationComponent();
    }

}
