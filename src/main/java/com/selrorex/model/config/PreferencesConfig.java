/*
 * Holds the user's connection preferences as two flags and two nested settings objects, all
 * mutable. The no-argument constructor turns both flags off, while Config's default passes
 * connectOnBoot as true. An instance can be shared by two configs, because ConfigUseCase copies
 * the default config's reference into a loaded config that lacks preferences.
 */
package com.selrorex.model.config;

public final class PreferencesConfig {

    private boolean oneClickConnect;
    private boolean connectOnBoot;
    private VibrationConfig vibrationConfig;
    private DisconnectAlertConfig disconnectAlertConfig;

    /**
     * Both flags are false and each nested config is a new instance.
     */
    public PreferencesConfig() {
        this(
                false,
                false,
                new VibrationConfig(),
                new DisconnectAlertConfig()
        );
    }

    /**
     * Values are stored as given with no null check, so the getters can return null nested
     * configs.
     */
    public PreferencesConfig(
            boolean oneClickConnect,
            boolean connectOnBoot,
            VibrationConfig vibrationConfig,
            DisconnectAlertConfig disconnectAlertConfig
    ) {
        this.oneClickConnect = oneClickConnect;
        this.connectOnBoot = connectOnBoot;
        this.vibrationConfig = vibrationConfig;
        this.disconnectAlertConfig = disconnectAlertConfig;
    }

    public DisconnectAlertConfig getDisconnectAlertConfig() {
        return disconnectAlertConfig;
    }

    public VibrationConfig getVibrationConfig() {
        return vibrationConfig;
    }

    public boolean isConnectOnBoot() {
        return connectOnBoot;
    }

    public boolean isOneClickConnect() {
        return oneClickConnect;
    }

    /**
     * Mutates in place, so any config sharing this instance sees the change too.
     */
    public void setConnectOnBoot(boolean connectOnBoot) {
        this.connectOnBoot = connectOnBoot;
    }

    public void setDisconnectAlertConfig(DisconnectAlertConfig disconnectAlertConfig) {
        this.disconnectAlertConfig = disconnectAlertConfig;
    }

    public void setOneClickConnect(boolean oneClickConnect) {
        this.oneClickConnect = oneClickConnect;
    }

    public void setVibrationConfig(VibrationConfig vibrationConfig) {
        this.vibrationConfig = vibrationConfig;
    }
}
