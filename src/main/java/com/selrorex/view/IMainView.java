package com.selrorex.view;

/**
 * The main activity: it swaps its content by user type and follows the VPN state.
 */
public interface IMainView extends IUserTypeView, IVpnStateView {
}
