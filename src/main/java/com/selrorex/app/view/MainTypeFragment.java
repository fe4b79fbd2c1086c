/*
 * Base fragment for the main VPN screen: it binds the location button, the connect toggle and the
 * error text, and forwards user actions to an injected presenter of type P. Subclasses must inject
 * the presenter before onCreate, which calls presenter.create(). The presenter lifecycle follows
 * the fragment: create and destroy with onCreate and onDestroy, attachView in onResume and
 * detachView in onPause, so the view is only attached while it is resumed. The VPN state callbacks
 * update the widgets, and showBanner lets subclasses put an ad view into a container of their own.
 */
package com.selrorex.app.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.android.lib_vpn.VpnState;
import com.android.lib_vpn.error.AuthenticationError;
import com.android.lib_vpn.error.EmptyAddressError;
import com.android.lib_vpn.error.NoConnectionError;
import com.android.lib_vpn.error.NoNetworkError;
import com.android.lib_vpn.error.NotInitializedError;
import com.android.support.mvp.IViewRouter;
import com.selrorex.app.Countries;
import com.selrorex.app.R;
import com.selrorex.model.ads.IBannerAdView;
import com.selrorex.model.application.ILocation;
import com.selrorex.presenter.IMainTypePresenter;
import com.selrorex.utils.LoggerUtils;
import com.selrorex.view.ILocationView;
import com.selrorex.view.IMainTypeView;
import com.selrorex.view.ISettingsView;

import javax.inject.Inject;

public abstract class MainTypeFragment<P extends IMainTypePresenter> extends BaseFragment implements IMainTypeView {

    @BindView(R.id.btn_location)
    protected Button btnLocation;
    @BindView(R.id.btn_connect)
    protected ToggleButton btnConnect;
    @BindView(R.id.tv_error)
    protected TextView tvError;

    @Inject
    protected P presenter;

    /**
     * AuthenticationError and NoConnectionError share one message. Any other error type returns
     * null, which onVpnError passes to setText, so the error view is shown with no text.
     */
    @Nullable
    protected CharSequence getErrorMessage(@NonNull VpnState.Error error) {
        CharSequence errorMsg;
        if (error instanceof EmptyAddressError) {
            errorMsg = getString(R.string.error_location_not_selected);
        } else if (error instanceof NoNetworkError) {
            errorMsg = getString(R.string.error_no_network);
        } else if (error instanceof AuthenticationError) {
            errorMsg = getString(R.string.error_server_not_available);
        } else if (error instanceof NoConnectionError) {
            errorMsg = getString(R.string.error_server_not_available);
        } else {
            errorMsg = null;
        }

        return errorMsg;
    }

    /**
     * CompoundButton also calls this listener when the state callbacks below change the checked
     * state with setChecked, but only when the state actually flips.
     */
    @OnCheckedChanged(R.id.btn_connect)
    protected final void onConnectChanged(boolean checked) {
        if (checked) {
            presenter.connect();
        } else {
            presenter.disconnect();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is never called.
        setHasOptionsMenu(true);
        // The presenter must already be injected, which the subclass does in onAttach.
        presenter.create();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Subclasses that inflate their own menu before calling super get their items added ahead
        // of these.
        inflater.inflate(R.menu.vpn_basic, menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void onLocationChanged(@Nullable ILocation location) {
        if (location != null) {
            // The country code is turned into a display name from resources. A null location shows
            // the selection prompt instead.
            btnLocation.setText(Countries.getName(getResources(), location.getCode()));
        } else {
            btnLocation.setText(getString(R.string.select_location));
        }
    }

    /**
     * The cast is not checked first, so a host that is not an IViewRouter throws
     * ClassCastException.
     */
    @OnClick(R.id.btn_location)
    protected final void onLocationClick() {
        ((IViewRouter) getContext()).openView(ILocationView.class, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Both share menu ids lead to the same presenter action.
        if (R.id.menu_share == item.getItemId()
                || R.id.menu_share_2 == item.getItemId()) {
            handled = true;
            presenter.share();
        } else if (R.id.menu_what_is_my_ip == item.getItemId()) {
            handled = true;
            presenter.whatIsMyIp();
        } else if (R.id.menu_encourage_us == item.getItemId()) {
            handled = true;
            presenter.encourageUs();
        } else if (R.id.menu_settings == item.getItemId()) {
            handled = true;
            ((IViewRouter) getContext()).openView(ISettingsView.class, null);
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching in onPause, paired with attaching in onResume, keeps presenter callbacks away
        // from the view while the fragment is not resumed.
        presenter.detachView(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.attachView(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The generated MainTypeFragment_ViewBinding fills the fields and wires the click and
        // checked listeners. The fields are null until this runs.
        ButterKnife.bind(this, view);

        // The binding attaches only a click handler to this button and stores no field for it, so
        // the button is looked up here to underline its label through an HTML u tag.
        Button btnWhatIsMyIp = (Button) view.findViewById(R.id.btn_what_is_my_ip);
        btnWhatIsMyIp.setText(Html.fromHtml("<u>" + getString(R.string.show_ip_address) + "</u>"));
    }

    @Override
    public void onVpnConnected(@NonNull VpnState.Connected state) {
        // Location changes are blocked while connected; the disconnect and error paths enable the
        // button again.
        btnLocation.setEnabled(false);
        btnConnect.setChecked(true);
        tvError.setVisibility(View.GONE);
    }

    /**
     * The widgets keep their current state during connecting.
     */
    @Override
    public void onVpnConnecting(@NonNull VpnState.Connecting state) {
        //nothing
    }

    @Override
    public void onVpnDisconnected(@NonNull VpnState.Disconnected state) {
        btnLocation.setEnabled(true);
        btnConnect.setChecked(false);
        tvError.setVisibility(View.GONE);
    }

    @Override
    public void onVpnError(@NonNull VpnState.Error state) {
        // NotInitializedError leaves every widget unchanged; all other errors reset the controls
        // and show a message.
        if (state instanceof NotInitializedError) {
            //nothing
        } else {
            btnLocation.setEnabled(true);
            btnConnect.setChecked(false);
            tvError.setText(getErrorMessage(state));
            tvError.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.btn_what_is_my_ip)
    protected final void onWhatIsMyIpClick() {
        presenter.whatIsMyIp();
    }

    /**
     * If the banner's view already has a parent, it is left where it is and the container is not
     * touched. Otherwise the container is cleared and the view, if there is one, is added. A null
     * banner, or a null banner() result, therefore just empties the container.
     */
    protected final void showBanner(@NonNull ViewGroup bannerContent, @Nullable IBannerAdView banner) {
        View bannerView = null;
        if (banner != null) {
            bannerView = banner.banner();
        }

        if ((bannerView != null) && (bannerView.getParent() != null)) {
            LoggerUtils.debug("MainTypeFragment<showBanner>: Banner is already used");
        } else {
            if (bannerContent.getChildCount() > 0) {
                bannerContent.removeAllViews();
            }

            if (bannerView != null) {
                bannerContent.addView(bannerView);
            }
        }
    }

}
