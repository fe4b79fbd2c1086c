/*
 * Lists the three account tiers, with static helpers that compare by identity, so a null argument
 * returns false.
 */
package com.selrorex.model.user;

import android.support.annotation.NonNull;

public enum UserType {
    FREE, TRIAL, PREMIUM;

    public static boolean isFree(@NonNull UserType userType) {
        return FREE == userType;
    }

    public static boolean isPremium(@NonNull UserType userType) {
        return PREMIUM == userType;
    }

    public static boolean isTrial(@NonNull UserType userType) {
        return TRIAL == userType;
    }
}
