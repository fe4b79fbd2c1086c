package com.selrorex.view;

/**
 * The settings activity: it swaps its content by user type and follows the VPN state.
 */
public interface ISettingsView extends IUserTypeView, IVpnStateView {
}
