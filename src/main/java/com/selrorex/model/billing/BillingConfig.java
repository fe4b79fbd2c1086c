package com.selrorex.model.billing;

/**
 * Plain holder read from the config's "purchases" object; the JSON keys are the field names. Every
 * value is null until the config sets it.
 */
public final class BillingConfig implements IBillingConfig {

    private String[] removeTimerIds;
    private String[] premiumIds;
    private String activeRemoveTimerId;
    private String activePremiumRemoveTimerId;
    private String activePremiumTrialId;

    @Override
    public String[] getRemoveTimerIds() {
        return removeTimerIds;
    }

    @Override
    public String[] getPremiumIds() {
        return premiumIds;
    }

    @Override
    public String getActiveRemoveTimerId() {
        return activeRemoveTimerId;
    }

    @Override
    public String getActivePremiumRemoveTimerId() {
        return activePremiumRemoveTimerId;
    }

    @Override
    public String getActivePremiumTrialId() {
        return activePremiumTrialId;
    }
}
