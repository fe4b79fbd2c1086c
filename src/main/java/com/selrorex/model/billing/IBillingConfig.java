package com.selrorex.model.billing;

/**
 * Store product ids named by the config. The id lists say which purchases remove the timer and
 * which make the user premium; the active ids are the ones the app offers.
 */
public interface IBillingConfig {
    String[] getRemoveTimerIds();
    String[] getPremiumIds();
    String getActiveRemoveTimerId();
    String getActivePremiumRemoveTimerId();
    String getActivePremiumTrialId();
}
