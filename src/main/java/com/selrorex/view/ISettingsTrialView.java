package com.selrorex.view;

/**
 * Settings screen of a trial user.
 */
public interface ISettingsTrialView extends ISettingsTypeView {
}
