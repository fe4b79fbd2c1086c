/*
 * Walks all 676 uppercase two-letter codes and checks that Flags and Countries agree: a code gets
 * an icon other than ic_optimal_location exactly when its name is not the optimal-location text.
 * No two flagged codes may share an icon or a name. It runs under a plain Application, so the app
 * itself never boots.
 */
package com.selrorex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlagsCountriesTest {

    @Test
    public void everyCodeWithAFlagHasItsOwnCountryNameAndOthersGetTheOptimalLocation() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        String optimal = resources.getString(R.string.optimal_location);
        Set<String> names = new HashSet<>();
        Set<Integer> icons = new HashSet<>();
        for (char first = 'A'; first <= 'Z'; first++) {
            for (char second = 'A'; second <= 'Z'; second++) {
                String code = "" + first + second;
                int icon = Flags.getIcon(code);
                String name = Countries.getName(resources, code);
                // The code is the failure message; the two booleans must match, so a flag without
                // a name, or a name without a flag, fails.
                assertEquals(code, icon != R.drawable.ic_optimal_location, !optimal.equals(name));
                if (icon != R.drawable.ic_optimal_location) {
                    assertTrue(code + " shares a flag", icons.add(icon));
                    assertTrue(code + " shares a name", names.add(name));
                }
            }
        }
        // Names are unique per flagged code, so 46 names means exactly 46 codes have a flag.
        assertEquals(46, names.size());
        assertEquals("United States", Countries.getName(resources, "US"));
        // Null, empty, longer and unknown codes all fall back to the optimal-location name and
        // icon.
        for (String code : new String[]{null, "", "EMPTY", "QQ", "USA"}) {
            assertEquals(optimal, Countries.getName(resources, code));
            assertEquals(R.drawable.ic_optimal_location, Flags.getIcon(code));
        }
    }
}
