/*
 * Checks the main menu's rate, share and what-is-my-IP items on a freshly booted app. Each test
 * calls start itself to boot, launch MainActivity and wait for a user and three locations. It then
 * clicks a menu item through the activity's shadow and inspects what followed. dialog idles the
 * main looper before looking up a fragment, so pending transactions and clicks have landed.
 * started takes the next activity intent the app started, such as the browser or the share
 * chooser.
 */
package com.selrorex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.TextView;


import com.android.lib_vpn.VpnState;
import com.selrorex.app.view.MainActivity;
import com.selrorex.crypt.Crypt;
import com.selrorex.model.application.Rate;
import com.selrorex.utils.AppUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The main menu's items through the real app: rate, share, what is my IP.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainMenuTest {

    private VpnApplication app;
    private Phone phone;
    private MainActivity activity;

    @BeforeClass
    public static void standIns() throws Exception {
        Phone.startStandIns();
    }

    private void start() throws Exception {
        app = Phone.boot();
        phone = new Phone();
        activity = phone.launch();
        phone.until("user and config", 20000, () -> app.getUserUseCase().getUser().getUsername() != null
                && app.getApplicationUseCase().getLocations() != null && app.getApplicationUseCase().getLocations().length == 3);
    }

    /** The next activity the app started (the browser, the chooser), taken before Phone.step would launch it. */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    private Dialog dialog(String tag) {
        // Idling first lets a menu click or button tap finish showing or dismissing its dialog
        // before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.getDialog() != null && fragment.getDialog().isShowing() ? fragment.getDialog() : null;
    }

    @Test
    public void rateRecordsLaterOnCloseOrBackAndYesOpensTheStore() throws Exception {
        start();
        assertEquals(Rate.NONE, app.getApplicationUseCase().getRate());

        shadowOf(activity).clickMenuItem(R.id.menu_encourage_us);
        // Closing records LATER and starts no activity.
        dialog("dialog_rate").findViewById(R.id.btn_rate_close).performClick();
        assertNull(dialog("dialog_rate"));
        assertEquals(Rate.LATER, app.getApplicationUseCase().getRate());
        assertNull(started());

        // The rate is reset to NONE so that the back press, not the earlier close, must be what
        // records LATER.
        app.getApplicationUseCase().setRate(Rate.NONE);
        shadowOf(activity).clickMenuItem(R.id.menu_encourage_us);
        dialog("dialog_rate").onBackPressed();
        assertNull(dialog("dialog_rate"));
        assertEquals(Rate.LATER, app.getApplicationUseCase().getRate());

        shadowOf(activity).clickMenuItem(R.id.menu_encourage_us);
        // Starting from LATER, the rate button opens the store page for this package and records
        // YES.
        dialog("dialog_rate").findViewById(R.id.btn_rate).performClick();
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());
        assertNull(dialog("dialog_rate"));
        assertEquals(Rate.YES, app.getApplicationUseCase().getRate());

        // YES stays; with it "Add more locations" gives the full list.
        shadowOf(activity).clickMenuItem(R.id.menu_encourage_us);
        // Going back from the dialog does not lower an earlier YES.
        dialog("dialog_rate").onBackPressed();
        assertEquals(Rate.YES, app.getApplicationUseCase().getRate());
        activity.findViewById(R.id.btn_location).performClick();
        dialog("dialog_location").findViewById(R.id.btn_add_more_locations).performClick();
        // Runs ButterKnife's debounce re-enable, a static flag that would otherwise stay off.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, app.getApplicationUseCase().getLocations().length);
    }

    @Test
    public void shareOpensTheChooserWithTheStoreLinkCarryingThisDevice() throws Exception {
        start();
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        // The chooser wraps the SEND intent in EXTRA_INTENT.
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(app.getString(R.string.share_text) + "\n\n"));

        // The link follows the first blank line; the +2 skips both newlines. In "Hi\n\nlink",
        // indexOf gives 2 and the substring starts at 4.
        Uri link = Uri.parse(text.substring(text.indexOf("\n\n") + 2));
        assertEquals("play.google.com", link.getHost());
        assertEquals(app.getPackageName(), link.getQueryParameter("id"));
        // The referrer parameter decrypts with Crypt to "id=" followed by this device's id.
        assertEquals("id=" + AppUtils.getDeviceId(app), new Crypt().decrypt(link.getQueryParameter("referrer")));
    }

    @Test
    public void whatIsMyIpOpensTheBrowserWithTheEncryptedIpWhileConnected() throws Exception {
        start();
        shadowOf(activity).clickMenuItem(R.id.menu_what_is_my_ip);
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Before connecting, the menu item opens the page with no data parameter.
        assertEquals("http://dns.example/ip", browser.getDataString());

        assertEquals("US", app.getApplicationUseCase().getLocation().getCode());
        activity.findViewById(R.id.btn_connect).performClick();
        phone.until("connected", 20000, () -> app.getClientUseCase().getState() instanceof VpnState.Connected);
        String ip = ((VpnState.Connected) app.getClientUseCase().getState()).getAddress();

        TextView button = activity.findViewById(R.id.btn_what_is_my_ip);
        Spanned label = (Spanned) button.getText();
        // While connected, the button's label carries exactly one underline span.
        assertEquals(1, label.getSpans(0, label.length(), UnderlineSpan.class).length);
        button.performClick();
        // Idling lets the tap's handler start the browser before started reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Uri url = Uri.parse(started().getDataString());
        assertEquals("http://dns.example/ip", url.getScheme() + "://" + url.getHost() + url.getPath());
        String data = new Crypt().decrypt(url.getQueryParameter("data"));
        assertNotNull(data);
        // Only the prefix is checked, because the timestamp changes on every run.
        assertTrue(data, data.startsWith("ip=" + ip + "&code=US&timestamp="));
    }
}
