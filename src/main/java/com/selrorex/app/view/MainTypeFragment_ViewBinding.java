/*
 * Butter Knife binding for MainTypeFragment. The constructor finds the location button, the
 * connect toggle, the error text and the what-is-my-ip button in the source, assigns the typed
 * fields, and attaches listeners that call the fragment's annotated handlers. The view fields kept
 * here let unbind detach those listeners after the fragment fields are cleared. unbind may run
 * once; a second call throws IllegalStateException because target is already null.
 */
package com.selrorex.app.view;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.selrorex.app.R;

public class MainTypeFragment_ViewBinding<T extends MainTypeFragment> implements Unbinder {

    /**
     * Set to null in unbind, where it serves as the marker that the bindings are already cleared.
     */
    protected T target;

    private View connectView;

    private View locationView;

    private View whatIsMyIpView;


    public MainTypeFragment_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing. The description string names the field and
        // the method for that error message.
        view = finder.findRequiredView(source, R.id.btn_location, "field 'btnLocation' and method 'onLocationClick'");
        target.btnLocation = finder.castView(view, R.id.btn_location, "field 'btnLocation'", Button.class);
        locationView = view;
        // Butter Knife's debouncing listener drops clicks that follow one another too quickly
        // before passing the click to the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onLocationClick();
            }
        });
        view = finder.findRequiredView(source, R.id.btn_connect, "field 'btnConnect' and method 'onConnectChanged'");
        target.btnConnect = finder.castView(view, R.id.btn_connect, "field 'btnConnect'", ToggleButton.class);
        // Unlike the clicks, the checked-change listener is not debounced and runs on every change
        // of state, including ones made with setChecked.
        connectView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        target.onConnectChanged(isChecked);
                    }
                });
        target.tvError = finder.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
        // This id is bound only to a method, so no field is set and the fragment finds the button
        // itself.
        view = finder.findRequiredView(source, R.id.btn_what_is_my_ip, "method 'onWhatIsMyIpClick'");
        whatIsMyIpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onWhatIsMyIpClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A local copy, so the cleared check and the field resets use one reference.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.btnLocation = null;
        target.btnConnect = null;
        target.tvError = null;

        // Removing the listeners means the views no longer hold anonymous classes that reference
        // the fragment.
        locationView.setOnClickListener(null);
        locationView = null;
        ((CompoundButton) connectView).setOnCheckedChangeListener(null);
        connectView = null;
        whatIsMyIpView.setOnClickListener(null);
        whatIsMyIpView = null;
        this.target = null;
    }

}
