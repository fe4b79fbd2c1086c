/*
 * Shared activity base that gives subclasses the application's dependency component. While the
 * activity is in the foreground, it tells the application that this activity is the active view
 * router. Navigation requests go to the application when the application can route them. Helpers
 * swap a tagged fragment into a container and tint the status bar.
 */
package com.selrorex.app.view;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.android.support.mvp.IView;
import com.android.support.mvp.IViewRouter;
import com.selrorex.ApplicationDelegate;
import com.selrorex.app.VpnApplication;
import com.selrorex.app.di.component.ApplicationComponent;

public class BaseActivity extends AppCompatActivity implements IViewRouter {

    @NonNull
    public final ApplicationComponent getApplicationComponent() {
        // Casts the Application to VpnApplication, so an activity running under any other
        // application class fails with ClassCastException.
        return ((VpnApplication) getApplication()).getApplicationComponent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The router is cleared here and set again in onPostResume, so between pause and the next
        // post-resume the application holds no activity router.
        if (getApplication() instanceof ApplicationDelegate) {
            ((ApplicationDelegate) getApplication()).onActiveViewRouter(null);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (getApplication() instanceof ApplicationDelegate) {
            ((ApplicationDelegate) getApplication()).onActiveViewRouter(this);
        }
    }

    @Override
    public void openView(@NonNull Class<? extends IView> view, @Nullable Bundle configuration) {
        if (getApplication() instanceof IViewRouter) {
            ((IViewRouter) getApplication()).openView(view, configuration);
        }
    }

    protected void replaceFragment(@IdRes int fragmentContainerId,
                                   @NonNull String fragmentTag,
                                   @NonNull Class<? extends Fragment> fragmentClass) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        // A fragment already under the tag is reused only if its class is exactly the requested
        // one; a subclass or a different class is replaced by a new no-argument instance. Creation
        // failures are rethrown as RuntimeException.
        if (fragment == null || fragment.getClass() != fragmentClass) {
            try {
                fragment = fragmentClass.newInstance();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }

        // An already added fragment of the right class is left alone, so repeated calls with the
        // same class start no transaction.
        if (!fragment.isAdded()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(fragmentContainerId, fragment, fragmentTag)
                    .commit();
        }
    }

    protected void setStatusBarColor(@ColorRes final int colorResId) {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorResId));
        }
    }

}
