package com.selrorex.view;

/**
 * Settings screen of a free user.
 */
public interface ISettingsFreeView extends ISettingsTypeView {
}
