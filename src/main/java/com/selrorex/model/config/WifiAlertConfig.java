package com.selrorex.model.config;

/**
 * Notification shown when Wi-Fi connects: at most once per intervalSeconds, and only when the app
 * has not been shown for unusedIntervalSeconds. Read by Gson field by field; it is off by default.
 */
public final class WifiAlertConfig {

    private boolean enable;
    private long intervalSeconds;
    private long unusedIntervalSeconds;
    private String title;
    private String message;

    public boolean isEnable() {
        return enable;
    }

    public long getIntervalSeconds() {
        return intervalSeconds;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public long getUnusedIntervalSeconds() {
        return unusedIntervalSeconds;
    }
}
