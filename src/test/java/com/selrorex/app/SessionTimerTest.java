/*
 * Follows one free session on the main looper's clock: connect, count the timer down from
 * 00:01:00, see the warning, renew twice, have the third renewal refused and turned into a
 * remove_timer buy, then reach the session's end screen. The test sets the activity field before
 * timer and reset read it. buys counts StoreBilling log lines, so it depends on that log text.
 */
package com.selrorex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.android.lib_vpn.VpnState;
import com.selrorex.app.view.MainActivity;
import com.selrorex.model.client.SessionEndedError;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The free session timer through the real app, on Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SessionTimerTest {

    private MainActivity activity;

    @BeforeClass
    public static void standIns() throws Exception {
        Phone.startStandIns();
    }

    /**
     * idleFor moves Robolectric's clock and runs the main looper tasks that fall due in that span,
     * which is what ticks the timer.
     */
    private void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String timer() {
        return ((TextView) activity.findViewById(R.id.tv_session_timer)).getText().toString();
    }

    private void reset() {
        activity.findViewById(R.id.btn_renew_timer).performClick();
        // Lets ButterKnife's debounce take the next tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * String.valueOf turns a missing title into the text null, so a notification without a title
     * fails the match instead of throwing.
     */
    private boolean warningShown(VpnApplication app) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (app.getString(R.string.warning).equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts buy requests for remove_timer through the StoreBilling log, since this test boots
     * without a store object of its own.
     */
    private int buys() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StoreBilling")) {
            if (item.msg.startsWith("buy remove_timer (inapp)")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void freeSessionCountsDownWarnsResetsTwiceThenEnds() throws Exception {
        final VpnApplication app = Phone.boot();
        Phone phone = new Phone();
        activity = phone.launch();
        phone.until("user and config", 20000, () -> app.getUserUseCase().getUser().getUsername() != null
                && app.getApplicationUseCase().getLocations() != null && app.getApplicationUseCase().getLocations().length == 3);
        activity.findViewById(R.id.btn_connect).performClick();
        phone.until("connected", 20000, () -> app.getClientUseCase().getState() instanceof VpnState.Connected);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_session_timer).getVisibility());
        assertEquals("00:01:00", timer());
        advance(1);
        assertEquals("00:00:59", timer());
        // One second plus 44 leaves 15 of the 60 seconds, the point where the warning notification
        // is expected.
        advance(44);
        assertEquals("00:00:15", timer());
        assertTrue(warningShown(app));

        reset();
        assertEquals("00:01:00", timer());
        // Renewing also takes the warning down.
        assertTrue(!warningShown(app));
        // Ten seconds in, the second renewal still goes through and no purchase has started.
        advance(10);
        reset();
        assertEquals("00:01:00", timer());
        assertEquals(0, buys());

        // The third reset within the interval is refused and opens the purchase, which the store
        // answers cancelled: the session runs on.
        advance(5);
        reset();
        assertEquals(1, buys());
        // The refused renewal leaves the count where it was: 60 − 5 = 55.
        assertEquals("00:00:55", timer());

        // The remaining 55 seconds run the timer out.
        advance(55);
        phone.until("session ended", 20000, () -> app.getClientUseCase().getState() instanceof SessionEndedError);
        TextView error = activity.findViewById(R.id.tv_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        // The text states the session length in whole minutes, one here.
        assertEquals("Your free session has ended after 1 minutes.", error.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_options).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_premium_account).getVisibility());
    }
}
