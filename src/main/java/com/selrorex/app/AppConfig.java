/*
 * Holds fixed client settings: the OpenVPN TCP and UDP ports, the OS, device and version strings,
 * and a Config set up with its domains, analytics id and a timer config built from the given flow.
 */
package com.selrorex.app;

import android.os.Build;
import android.support.annotation.NonNull;

import com.selrorex.model.client.RemoveTimerFlow;
import com.selrorex.model.client.TimerConfig;
import com.selrorex.model.config.Config;

import java.util.Locale;

@SuppressWarnings("unused")
public final class AppConfig extends Config {
    public static final String PORT_OPEN_VPN_TCP = "591";
    public static final String PORT_OPEN_VPN_UDP = "1195";
    public static final String OS = "android" + Build.VERSION.RELEASE;
    public static final String DEVICE = Build.MODEL;
    public static final String VERSION = String.format(Locale.ENGLISH, "%s.%d", BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE);

    public AppConfig(@NonNull RemoveTimerFlow removeTimerFlow) {
        super();
        setDomains(new String[]{"http://config.example"});
        setUserServiceDomain("http://userservice.example");
        setAnalyticsId("ANALYTICS_ID_PLACEHOLDER");
        setTimerConfig(new TimerConfig(true, removeTimerFlow));
    }
}
