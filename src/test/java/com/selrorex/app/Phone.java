package com.selrorex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import com.android.vending.billing.StoreBillingService;
import com.selrorex.app.view.MainActivity;

import butterknife.internal.DebouncingOnClickListener;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.strongswan.android.logic.CharonVpnService;
import org.strongswan.android.logic.VpnStateService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.ServerStandIn;

/**
 * The system's part of a phone under Robolectric: the stand-ins of stubs/ (DNS, the servers, the
 * bound engine and billing services), the app from its manifest and the activities and services it
 * starts, launched as Android would.
 */
public final class Phone {

    public static final int SERVER_PORT = Integer.getInteger("standin.port", 8089);
    private static final String PACKAGE = BuildConfig.APPLICATION_ID;

    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private ServiceController<CharonVpnService> charon;
    /**
     * The strongSwan engine's state service that the app binds.
     */
    public static VpnStateService engineState;

    /**
     * Starts dnsmasq and the servers' stand-in once for the JVM, and points the app's HTTP and DNS at
     * them.
     */
    public static void startStandIns() throws Exception {
        if (System.getProperty("standin.server.started") == null) {
            Process dns = new ProcessBuilder("bash", "stubs/standin/dns/start-dnsmasq.sh").redirectErrorStream(true).start();
            String out = new String(dns.getInputStream().readAllBytes());
            if (dns.waitFor() != 0) {
                throw new IllegalStateException("dnsmasq did not start: " + out);
            }
            ServerStandIn.start(SERVER_PORT);
            System.setProperty("standin.server.started", "true");
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(SERVER_PORT));
        System.setProperty("vpn.dns.server", "127.0.0.1");
    }

    private static void bind(Intent intent, String className, IBinder binder) {
        ReflectionHelpers.callInstanceMethod(Shadow.extract(ShadowInstrumentation.getInstrumentation()),
                "setComponentNameAndServiceForBindServiceForIntent",
                ClassParameter.from(Intent.class, intent),
                ClassParameter.from(ComponentName.class, new ComponentName(PACKAGE, className)),
                ClassParameter.from(IBinder.class, binder));
    }

    /**
     * Registers the services the app binds (store billing, the engines) with the given billing
     * binder, then creates the application from the manifest. VPN permission is already granted.
     */
    public static VpnApplication boot(StoreBillingService billing) {
        // A device of its own for each test, so the user service meets it new.
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "phone-" + System.nanoTime());
        bind(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                StoreBillingService.class.getName(), billing);
        Intent openVpn = new Intent(OpenVPNService.START_SERVICE).setComponent(new ComponentName(PACKAGE, OpenVPNService.class.getName()));
        bind(openVpn, OpenVPNService.class.getName(), new OpenVPNService().onBind(openVpn));
        Intent state = new Intent().setComponent(new ComponentName(PACKAGE, VpnStateService.class.getName()));
        engineState = new VpnStateService();
        bind(state, VpnStateService.class.getName(), engineState.onBind(state));
        ShadowVpnService.setPrepareResult(null);
        // The apps of earlier tests no longer hear the engine.
        ReflectionHelpers.<List<?>>getStaticField(VpnStatus.class, "stateListeners").clear();
        // ButterKnife drops a tap that follows another before the looper ran, by a flag of the JVM.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        return (VpnApplication) RuntimeEnvironment.getApplication();
    }

    public static VpnApplication boot() {
        return boot(new StoreBillingService());
    }

    /**
     * Launches the main activity from the launcher intent.
     */
    public MainActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(PACKAGE, MainActivity.class.getName());
        return start(MainActivity.class, intent);
    }

    public <A extends Activity> A start(Class<A> cls, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(cls, intent).setup();
        activities.add(controller);
        return controller.get();
    }

    /**
     * Does the system's part once: launches the activities and services the app started, finishes
     * what finished, and runs the main looper.
     */
    @SuppressWarnings("unchecked")
    public Activity step() {
        Activity last = null;
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) {
                continue; // another app's screen: the browser, the share chooser
            }
            try {
                last = start((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            startService(intent);
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                activities.remove(controller);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return last;
    }

    private void startService(Intent intent) {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : "";
        if (CharonVpnService.class.getName().equals(name)) {
            if (charon == null) {
                charon = Robolectric.buildService(CharonVpnService.class, intent).create();
            }
            charon.withIntent(intent).startCommand(0, 1);
        } else if (com.selrorex.service.VpnService.class.getName().equals(name)) {
            ServiceController<? extends Service> controller = Robolectric.buildService(com.selrorex.service.VpnService.class, intent).create();
            controller.startCommand(0, 1);
        }
    }

    /**
     * Runs the phone until the condition holds, at most the given time.
     */
    public void until(String what, long timeoutMillis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            step();
            Thread.sleep(20);
        }
    }
}
