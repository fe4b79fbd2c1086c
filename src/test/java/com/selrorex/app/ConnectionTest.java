/*
 * Drives the real main screen on a Robolectric phone: before each test a fresh application boots,
 * MainActivity launches, and Phone.until steps the looper until a username and exactly three
 * locations are loaded. Tests then tap the connect toggle and the location button and check the
 * client state, dialogs, colours, notification and error text. Phone.until keeps stepping the
 * looper and the activities and services the app started until its condition holds, so the
 * assertions after it see a settled screen. The helpers read the app and activity fields that
 * start sets for each test.
 */
package com.selrorex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.lib_vpn.VpnState;
import com.android.lib_vpn.error.EmptyAddressError;
import com.android.lib_vpn.error.NoConnectionError;
import com.android.lib_vpn.error.NoNetworkError;
import com.selrorex.app.view.ConnectingDialog;
import com.selrorex.app.view.MainActivity;
import com.selrorex.model.application.ILocation;
import com.selrorex.model.application.Rate;
import com.selrorex.model.client.IVpnClientUseCase;
import com.selrorex.model.config.DisconnectAlertConfig;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's connection controls, tapped on the real views: connect, disconnect, choosing a
 * location, and the errors shown under the toggle.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ConnectionTest {

    /**
     * Reset by start before every test, so no test sees another's application or screen; the two
     * buttons are looked up only after the initial wait.
     */
    private VpnApplication app;
    private Phone phone;
    private MainActivity activity;
    private ToggleButton btnConnect;
    private Button btnLocation;

    /**
     * Runs once per class; Phone.startStandIns guards its own one-time work with a system
     * property, so later classes only set the proxy and DNS properties again.
     */
    @BeforeClass
    public static void standIns() throws Exception {
        Phone.startStandIns();
    }

    @Before
    public void start() throws Exception {
        app = Phone.boot();
        phone = new Phone();
        activity = phone.launch();
        // Waits up to 20 seconds; three is the count the location dialog lists before "add more",
        // which raises it to six.
        phone.until("user and locations", 20000, () -> app.getUserUseCase().getUser().getUsername() != null
                && app.getApplicationUseCase().getLocations() != null && app.getApplicationUseCase().getLocations().length == 3);
        btnConnect = activity.findViewById(R.id.btn_connect);
        btnLocation = activity.findViewById(R.id.btn_location);
    }

    /**
     * Read fresh on each call, so conditions polled by Phone.until see every state change.
     */
    private VpnState state() {
        return app.getClientUseCase().getState();
    }

    /**
     * Returns null both when no fragment has the tag and when its dialog exists but is not
     * showing, so assertNull covers a dismissed dialog too.
     */
    private DialogFragment dialog(String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog : null;
    }

    /**
     * Expects the toolbar background to be a ColorDrawable; any other drawable fails the cast with
     * ClassCastException.
     */
    private int toolbarColour() {
        return ((ColorDrawable) ((Toolbar) activity.findViewById(R.id.toolbar)).getBackground()).getColor();
    }

    /**
     * Resolves a colour resource to its ARGB int, so it can be compared directly with
     * toolbarColour.
     */
    private int colour(int id) {
        return ContextCompat.getColor(activity, id);
    }

    /**
     * Linear search by code over the loaded locations; an unknown code fails with an
     * AssertionError carrying that code.
     */
    private ILocation location(String code) {
        for (ILocation location : app.getApplicationUseCase().getLocations()) {
            if (code.equals(location.getCode())) {
                return location;
            }
        }
        throw new AssertionError(code);
    }

    private void connect() throws Exception {
        btnConnect.performClick();
        phone.until("connected", 15000, () -> state() instanceof VpnState.Connected);
    }

    /**
     * Waits up to 15 seconds for the state to become the given error class, then checks that the
     * matching message is shown under the toggle, the toggle went back unchecked and the location
     * button can be used again. For example, EmptyAddressError must show
     * error_location_not_selected.
     */
    private void connectFails(Class<? extends VpnState.Error> error, int message) throws Exception {
        btnConnect.performClick();
        phone.until(error.getSimpleName(), 15000, () -> error.isInstance(state()));
        TextView tvError = activity.findViewById(R.id.tv_error);
        assertEquals(View.VISIBLE, tvError.getVisibility());
        assertEquals(activity.getString(message), tvError.getText().toString());
        assertFalse(btnConnect.isChecked());
        assertTrue(btnLocation.isEnabled());
    }

    @Test
    public void connectShowsTheStatusThenTheConnectedScreen() throws Exception {
        // The observer is registered before the tap, so the first Connecting status is caught;
        // statuses keeps them in arrival order.
        final List<String> statuses = new ArrayList<>();
        app.getClientUseCase().register(new IVpnClientUseCase.Observer() {
            @Override
            public void onVpnClientStateChanged(@NonNull VpnState state) {
                if (state instanceof VpnState.Connecting) {
                    statuses.add(((VpnState.Connecting) state).getStatus());
                }
            }

            @Override
            public void onVpnClientTimerTick(long durationMillis, long leftTimeMillis, long warningMillis) {
            }
        });
        // Before connecting, the default location is the United States and the toolbar has its off
        // colour.
        assertEquals(activity.getString(R.string.location_united_states), btnLocation.getText().toString());
        assertEquals(colour(R.color.main_toolbar_off), toolbarColour());

        // The dialog may show for a single turn of the looper: its status view is kept when it shows.
        final TextView[] status = new TextView[1];
        // The status view is taken when the dialog resumes showing; false keeps the callbacks to
        // this manager's own fragments, not child fragments.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment f) {
                if (f instanceof ConnectingDialog && ((DialogFragment) f).getDialog().isShowing()) {
                    status[0] = ((DialogFragment) f).getDialog().findViewById(R.id.tv_status);
                }
            }
        }, false);
        btnConnect.performClick();
        // The state is Prepare right after the tap, before any looper step runs.
        assertTrue(state() instanceof VpnState.Prepare);
        phone.until("connected", 15000, () -> state() instanceof VpnState.Connected);

        assertEquals("Dns resolving", statuses.get(0));
        assertNotNull("connecting dialog shown", status[0]);
        // The dialog's status view ends holding the last Connecting status the observer received.
        assertEquals(statuses.get(statuses.size() - 1), status[0].getText().toString());
        assertNull(dialog("dialog_connecting"));
        assertEquals("127.0.0.1", ((VpnState.Connected) state()).getAddress());
        assertTrue(btnConnect.isChecked());
        assertFalse(btnLocation.isEnabled());
        assertEquals(colour(R.color.main_toolbar_on), toolbarColour());
        assertEquals(colour(R.color.main_window_on), ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
        // The notification posted under id 120 must read Connected.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(120);
        assertNotNull(notification);
        assertEquals("Connected", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /**
     * First round with the default config: the tap on a connected toggle opens the disconnect
     * alert and the state stays Connected until the positive button. Second round turns the alert
     * off, and the tap disconnects at once.
     */
    @Test
    public void disconnectAsksAFreeUserOnlyWhileTheAlertIsOn() throws Exception {
        connect();
        btnConnect.performClick();
        // One step commits the alert's fragment transaction, so the lookup by tag finds it.
        phone.step();
        DialogFragment alert = dialog("dialog_disconnect");
        assertNotNull(alert);
        assertTrue(state() instanceof VpnState.Connected);
        ((AlertDialog) alert.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.until("disconnected", 10000, () -> state() instanceof VpnState.Disconnected);
        assertNull(dialog("dialog_disconnect"));
        assertEquals(colour(R.color.main_toolbar_off), toolbarColour());
        assertEquals(colour(R.color.main_window_off), ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
        assertFalse(btnConnect.isChecked());
        assertTrue(btnLocation.isEnabled());

        connect();
        // The config is changed while connected and before the tap, so this tap is the one that
        // skips the alert.
        app.getConfigUseCase().getConfig().getPreferencesConfig().setDisconnectAlertConfig(new DisconnectAlertConfig(false));
        btnConnect.performClick();
        phone.until("disconnected", 10000, () -> state() instanceof VpnState.Disconnected);
        assertNull(dialog("dialog_disconnect"));
        assertEquals(colour(R.color.main_toolbar_off), toolbarColour());
    }

    @Test
    public void locationDialogSelectsAndAddsMoreAfterAYesRating() throws Exception {
        btnLocation.performClick();
        phone.step();
        DialogFragment dialog = dialog("dialog_location");
        ListView list = dialog.getDialog().findViewById(R.id.lv_locations);
        assertEquals(3, list.getAdapter().getCount());
        // Row 0 is the United States and row 1 Germany; only the current location's row is
        // checked, and Germany's row carries a left compound drawable.
        CheckedTextView us = (CheckedTextView) list.getAdapter().getView(0, null, list);
        CheckedTextView de = (CheckedTextView) list.getAdapter().getView(1, null, list);
        assertEquals(activity.getString(R.string.location_united_states), us.getText().toString());
        assertEquals(activity.getString(R.string.location_germany), de.getText().toString());
        assertNotNull(de.getCompoundDrawables()[0]);
        assertTrue(us.isChecked());
        assertFalse(de.isChecked());

        // Position 1 with id 1 selects Germany; the dialog then closes and the chosen code becomes
        // DE.
        list.performItemClick(de, 1, 1);
        phone.step();
        assertNull(dialog("dialog_location"));
        assertEquals(activity.getString(R.string.location_germany), btnLocation.getText().toString());
        assertEquals("DE", app.getApplicationUseCase().getLocation().getCode());

        btnLocation.performClick();
        phone.step();
        dialog = dialog("dialog_location");
        list = dialog.getDialog().findViewById(R.id.lv_locations);
        assertTrue(((CheckedTextView) list.getAdapter().getView(1, null, list)).isChecked());
        Button addMore = dialog.getDialog().findViewById(R.id.btn_add_more_locations);
        assertEquals(View.VISIBLE, addMore.getVisibility());
        addMore.performClick();
        phone.step();
        DialogFragment rate = dialog("dialog_rate");
        assertNotNull(rate);
        rate.getDialog().findViewById(R.id.btn_rate).performClick();
        // The store intent is taken before the next Phone.step, which would otherwise drain it
        // from the started-activity queue.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains(BuildConfig.APPLICATION_ID));
        assertEquals(Rate.YES, app.getApplicationUseCase().getRate());
        // Running the looper here lets ButterKnife re-enable taps, so the second tap on addMore is
        // not dropped.
        phone.step();

        addMore.performClick();
        phone.step();
        // The same open list now has six rows and the add-more button is gone once the rate is
        // YES.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(View.GONE, addMore.getVisibility());
    }

    @Test
    public void connectErrorsShowUnderTheToggle() throws Exception {
        // With no location the button reads select_location, and connecting fails with
        // EmptyAddressError.
        app.getApplicationUseCase().setLocation(null);
        assertEquals(activity.getString(R.string.select_location), btnLocation.getText().toString());
        connectFails(EmptyAddressError.class, R.string.error_location_not_selected);

        app.getApplicationUseCase().setLocation(location("US"));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved, replaced by a disconnected Wi-Fi one for the
        // NoNetworkError case, and then restored so the JP case runs with a network.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        connectFails(NoNetworkError.class, R.string.error_no_network);
        shadowOf(cm).setActiveNetworkInfo(network);

        // JP is one of the three loaded locations, yet connecting to it must end in
        // NoConnectionError, shown as error_server_not_available.
        app.getApplicationUseCase().setLocation(location("JP"));
        connectFails(NoConnectionError.class, R.string.error_server_not_available);
    }
}
