package com.selrorex.model.browser_popup;

/**
 * Plain holder read and written by Gson; Config starts with an instance of it.
 */
public final class BrowserPopupConfig implements IBrowserPopupConfig {
}
