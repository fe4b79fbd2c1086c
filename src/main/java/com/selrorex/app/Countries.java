/*
 * Turns a server country code into a localized country name. getName looks the code up in a static
 * table of string resource ids and reads the text from the caller's Resources; any code it cannot
 * match gets the optimal-location name. The table is filled when the class is first initialized,
 * so callers need no setup.
 */
package com.selrorex.app;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps server country codes to country names, for the same codes as {@link Flags}.
 */
@SuppressWarnings("unused")
public final class Countries {

    /**
     * The keys are upper-case two-letter codes plus "EMPTY", as in Flags. The map is filled once in
     * the initializer and never written afterwards.
     */
    private static Map<String, Integer> names = new HashMap<String, Integer>() {
        {
            // Keys are matched exactly, so a lower-case code such as "de" is not found and falls
            // through to the optimal-location name in getName.
            put("BG", R.string.location_bulgaria);
            put("CA", R.string.location_canada);
            put("CZ", R.string.location_czech_republic);
            put("FR", R.string.location_france);
            put("DE", R.string.location_germany);
            put("HK", R.string.location_hong_kong);
            put("IE", R.string.location_ireland);
            put("IT", R.string.location_italy);
            put("LT", R.string.location_lithuania);
            put("LU", R.string.location_luxembourg);
            put("LV", R.string.location_latvia);
            put("NL", R.string.location_netherlands);
            put("RO", R.string.location_romania);
            put("RU", R.string.location_russia);
            put("SG", R.string.location_singapore);
            put("ZA", R.string.location_south_africa);
            put("SE", R.string.location_sweden);
            put("CH", R.string.location_switzerland);
            put("UA", R.string.location_ukraine);
            put("GB", R.string.location_united_kingdom);
            put("US", R.string.location_united_states);
            // Values are string resource ids, not text. The text is read only in getName, so it
            // follows the locale of the Resources passed in at that moment.
            put("AR", R.string.location_argentina);
            put("AT", R.string.location_austria);
            put("BY", R.string.location_belarus);
            put("BE", R.string.location_belgium);
            put("BR", R.string.location_brazil);
            put("CM", R.string.location_cameroon);
            put("CL", R.string.location_chile);
            put("HR", R.string.location_croatia);
            put("DK", R.string.location_denmark);
            put("FI", R.string.location_finland);
            put("GR", R.string.location_greece);
            put("HU", R.string.location_hungary);
            put("IS", R.string.location_iceland);
            put("IL", R.string.location_israel);
            put("JP", R.string.location_japan);
            put("MX", R.string.location_mexico);
            put("NO", R.string.location_norway);
            put("PY", R.string.location_paraguay);
            put("PL", R.string.location_republic_of_poland);
            put("PT", R.string.location_portugal);
            put("ES", R.string.location_spain);
            put("TH", R.string.location_thailand);
            put("TR", R.string.location_turkey);
            put("UY", R.string.location_uruguay);
            put("XW", R.string.location_wales);
            // "EMPTY" gets the same name as the fallback in getName.
            put("EMPTY", R.string.optimal_location);
        }
    };

    /**
     * The constructor is private and everything is static, so no instance is ever made.
     */
    private Countries() {
    }

    /**
     * Null, empty or unknown codes get the optimal-location name.
     */
    @NonNull
    public static String getName(@NonNull Resources resources, @Nullable String country) {
        // Worked cases: "FR" is present, so name becomes location_france. Null and "" fail the
        // isEmpty test, and "XX" fails containsKey, so all three take optimal_location. The
        // containsKey check runs before get, so get never hands null to the int, which would throw
        // on unboxing.
        @StringRes int name = !TextUtils.isEmpty(country) && names.containsKey(country)
                ? names.get(country)
                : R.string.optimal_location;
        // Resources.getString throws Resources.NotFoundException when an id is missing from the
        // Resources passed in; every id used here is an R.string of this package.
        return resources.getString(name);
    }

}
