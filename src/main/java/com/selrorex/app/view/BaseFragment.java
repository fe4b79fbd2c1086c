package com.selrorex.app.view;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.selrorex.app.VpnApplication;
import com.selrorex.app.di.component.ApplicationComponent;

/**
 * Base for the main screen fragments. It gives subclasses the application component, from which
 * they build their view components in onAttach.
 */
public abstract class BaseFragment extends Fragment {

    @NonNull
    public final ApplicationComponent getApplicationComponent() {
        // Needs an attached activity, because getActivity() is null before attach and after
        // detach.
        return ((VpnApplication) getActivity().getApplication()).getApplicationComponent();
    }

}
