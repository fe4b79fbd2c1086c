package com.selrorex.model.browser_popup;

/**
 * Settings of the browser popup, read from the config's "browserPopup" object.
 */
public interface IBrowserPopupConfig {
}
