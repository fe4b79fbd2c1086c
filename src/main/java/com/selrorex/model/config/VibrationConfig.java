package com.selrorex.model.config;

/**
 * Vibration when a connection made by the user comes up. Read by Gson field by field; fields
 * missing from the JSON keep the values of the no-argument constructor.
 */
public final class VibrationConfig {

    private boolean enabled;
    private long duration;

    /**
     * Off, with a 300 ms vibration once turned on.
     */
    public VibrationConfig() {
        this(false, 300);
    }

    public VibrationConfig(boolean enabled, long duration) {
        this.enabled = enabled;
        this.duration = duration;
    }

    /**
     * Vibration length in milliseconds.
     */
    public long getDuration() {
        return duration;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
