/*
 * Boots the app on a new device id set by Phone.boot, launches MainActivity and waits up to 20
 * seconds for a registered username and three locations. It then checks that the new user is FREE,
 * that the fragment tagged fragment_main is a MainFreeFragment and that the connect button is on
 * screen.
 */
package com.selrorex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.selrorex.app.view.MainActivity;
import com.selrorex.app.view.MainFreeFragment;
import com.selrorex.model.user.UserType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainScreenTest {

    @BeforeClass
    public static void standIns() throws Exception {
        Phone.startStandIns();
    }

    @Test
    public void startRegistersTheUserAndLoadsTheConfig() throws Exception {
        final VpnApplication app = Phone.boot();
        final Phone phone = new Phone();
        MainActivity activity = phone.launch();
        phone.until("user and locations", 20000, () -> app.getUserUseCase().getUser().getUsername() != null
                && app.getApplicationUseCase().getLocations() != null && app.getApplicationUseCase().getLocations().length == 3);
        assertEquals(UserType.FREE, app.getUserUseCase().getUser().getType());
        // The main fragment is found by its tag, so the tag and the FREE user type decide which
        // fragment class is checked.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("fragment_main");
        assertTrue(fragment instanceof MainFreeFragment);
        assertNotNull(activity.findViewById(R.id.btn_connect));
    }
}
