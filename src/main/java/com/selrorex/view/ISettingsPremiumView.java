package com.selrorex.view;

/**
 * Settings screen of a premium user.
 */
public interface ISettingsPremiumView extends ISettingsTypeView {
}
