/*
 * Adapts an OpenVPN profile to the VpnClient contract. Setters edit one in-memory profile,
 * onConnect and onDisconnect start or stop the OpenVPN service, and status reports from VpnStatus
 * become VpnState values. updateState builds up bits in levelFlag across calls and posts messages
 * to a main-looper handler, and handleMessage turns those messages into onStateChanged calls or
 * restarts OpenVPN after a stop that asked for a reconnect. setProfile must run first: until it
 * does, profile is null and every setter does nothing.
 */
package de.blinkt.openvpn;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.lib_vpn.IVpnClient;
import com.android.lib_vpn.Protocol;
import com.android.lib_vpn.VpnClient;
import com.android.lib_vpn.VpnState;
import com.android.lib_vpn.error.AuthenticationError;
import com.android.lib_vpn.error.NoConnectionError;

import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.Connection;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VPNLaunchHelper;
import de.blinkt.openvpn.core.VpnStatus;

import java.io.InputStream;
import java.io.InputStreamReader;

public final class OpenVpnClient extends VpnClient implements VpnStatus.StateListener, Handler.Callback {
    /**
     * Bits of levelFlag record earlier reports within one connection attempt, so a later NOPROCESS
     * or EXITING report can be classified.
     */
    private static final int LEVEL_FLAG_NOTCONNECTED = 1 << 0;
    private static final int LEVEL_FLAG_AUTH_FAILED = 1 << 1;
    private static final int LEVEL_FLAG_RECONNECTING = 1 << 2;
    private static final int WHAT_CONNECTED = 1;
    private static final int WHAT_DISCONNECTED = 2;
    private static final int WHAT_CONNECTING = 3;
    private static final int WHAT_AUTHENTICATION_ERROR = 4;
    private static final int WHAT_NO_CONNECTION_ERROR = 5;
    /**
     * Used both for the delayed start in onConnect and for delaying status messages while a
     * reconnect is pending.
     */
    private static final long RECONNECT_DELAY = 1000;
    private VpnProfile profile;
    private boolean reconnect;
    /**
     * Set by stopOpenVpn and cleared by startOpenVpn, so a NOPROCESS report counts as a requested
     * stop rather than an error.
     */
    private boolean disconnect;
    private int levelFlag = 0;
    private final Handler handler = new Handler(Looper.getMainLooper(), this);

    @Override
    public void setConnectedVPN(String uuid) {
    }

    public OpenVpnClient(@NonNull Context context) {
        super(context);
    }

    private boolean isLevelFlagContains(int flag) {
        // All bits of flag must be set; each flag here has a single bit, so this tests that one
        // bit.
        return (levelFlag & flag) == flag;
    }

    private void startOpenVpn() {
        // Clearing both flags makes the next NOPROCESS report count as a failure of this attempt,
        // not as the end of an earlier stop.
        reconnect = false;
        disconnect = false;
        VPNLaunchHelper.startOpenVpn(profile, context);
    }

    private void stopOpenVpn(boolean reconnect) {
        this.reconnect = reconnect;
        this.disconnect = true;
        Intent intent = new Intent(context, OpenVPNService.class);
        intent.setAction(OpenVPNService.START_SERVICE);
        // The binding exists only to call stopVPN once, and onServiceConnected releases it right
        // after the call.
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                IOpenVPNServiceInternal service = IOpenVPNServiceInternal.Stub.asInterface(iBinder);
                try {
                    // This reads the field, not the parameter; the field holds the same value. If
                    // stopVPN returns false or the call fails, Disconnected is reported here
                    // directly.
                    if (!service.stopVPN(OpenVpnClient.this.reconnect)) {
                        onStateChanged(new VpnState.Disconnected());
                    }
                } catch (RemoteException e) {
                    onStateChanged(new VpnState.Disconnected());
                }
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    @Nullable
    @Override
    protected String getPassword() {
        return profile != null ? profile.mPassword : null;
    }

    @Nullable
    @Override
    protected String getUsername() {
        return profile != null ? profile.mUsername : null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean result = true;
        switch (msg.what) {
            case WHAT_CONNECTED: {
                // mServerName holds the address last given to setIpAddress.
                onStateChanged(new VpnState.Connected(profile.mServerName));
                break;
            }
            case WHAT_DISCONNECTED: {
                // This is the second half of stopOpenVpn(true): the NOPROCESS report that follows
                // the stop starts the profile again.
                if (reconnect) {
                    startOpenVpn();
                } else {
                    onStateChanged(new VpnState.Disconnected());
                }
                break;
            }
            case WHAT_CONNECTING: {
                // obj is the localized status string that updateState attached.
                onStateChanged(new VpnState.Connecting((String) msg.obj));
                break;
            }
            case WHAT_AUTHENTICATION_ERROR: {
                onStateChanged(new AuthenticationError());
                break;
            }
            case WHAT_NO_CONNECTION_ERROR: {
                onStateChanged(new NoConnectionError());
                break;
            }
            default: {
                // Returning false lets the Handler process message codes it does not know.
                result = false;
                break;
            }
        }
        return result;
    }

    @Override
    protected void onConnect() {
        if (profile != null) {
            // The status chooses the path. DNS resolving starts directly. Change IP stops with
            // reconnect, and the restart comes from handleMessage. IP switching starts after a
            // delay.
            if (getState() instanceof VpnState.Connecting) {
                String status = ((VpnState.Connecting) getState()).getStatus();
                if (STATUS_DNS_RESOLVING.equals(status)) {
                    startOpenVpn();
                } else if (STATUS_CHANGE_IP.equals(status)) {
                    stopOpenVpn(true);
                } else if (STATUS_IP_ADDRESS_SWITCHING.equals(status)) {
                    // Waits RECONNECT_DELAY (1000 ms) before starting; a disconnect meanwhile
                    // cancels the start.
                    handler.postAtTime(new Runnable() {
                        @Override
                        public void run() {
                            startOpenVpn();
                        }
                    }, this, SystemClock.uptimeMillis() + RECONNECT_DELAY);
                }
            } else {
                startOpenVpn();
            }
        }
    }

    @Override
    protected void onDisconnect() {
        // Only entries whose token is this client are removed, that is, the delayed start from
        // onConnect; status messages queued by updateState carry other objects and stay queued.
        handler.removeCallbacksAndMessages(this);
        stopOpenVpn(false);
    }

    @Override
    protected void setIpAddress(@NonNull String ipAddress) {
        if (profile != null) {
            profile.mServerName = ipAddress;
            // A non-null profile always comes from setProfile, which creates exactly one
            // Connection, so index 0 exists.
            profile.mConnections[0].mServerName = ipAddress;
        }
    }

    @Override
    public void setListener(@Nullable IVpnClient.Listener listener) {
        super.setListener(listener);
        if (listener != null) {
            // This client is registered with the static VpnStatus only while a listener is set.
            VpnStatus.addStateListener(this);
        } else {
            VpnStatus.removeStateListener(this);
        }
    }

    @Override
    public void setPassword(@Nullable String password) {
        if (profile != null) {
            profile.mPassword = password;
        }
    }

    @Override
    public void setPort(@Nullable String port) {
        if (profile != null) {
            profile.mServerPort = port;
            profile.mConnections[0].mServerPort = port;
        }
    }

    @Override
    public void setProfile(@NonNull InputStream is) throws Exception {
        ConfigParser cp = new ConfigParser();
        cp.parseConfig(new InputStreamReader(is));
        profile = cp.convertProfile();
        // The profile is named after the app's label.
        profile.mName = context.getString(context.getApplicationInfo().labelRes);
        profile.mConnectRetryMax = "1";
        profile.mConnectRetry = "1";
        // The parsed connection list is replaced by one empty Connection, whose server, port and
        // protocol are then set by setIpAddress, setPort and setProtocol.
        profile.mConnections = new Connection[1];
        profile.mConnections[0] = new Connection();
        profile.mConnections[0].mConnectTimeout = 15;
        ProfileManager.setTemporaryProfile(profile);
    }

    @Override
    public void setProtocol(@NonNull Protocol protocol) {
        if (profile != null) {
            // Any protocol other than UDP clears mUseUdp.
            profile.mUseUdp = Protocol.UDP == protocol;
            profile.mConnections[0].mUseUdp = Protocol.UDP == protocol;
        }
    }

    @Override
    public void setSplitTunneling(boolean value) {
        // nothing to do
    }

    @Override
    public void setUsername(@Nullable String login) {
        if (profile != null) {
            profile.mUsername = login;
        }
    }

    @SuppressWarnings("IfCanBeSwitch")
    @Override
    public void updateState(String state, String message, int localizedResId, ConnectionStatus level) {
        Message msg = null;
        switch (level) {
            case LEVEL_START:
            case LEVEL_CONNECTING_NO_SERVER_REPLY_YET: {
                // A remembered reconnect makes the next NOPROCESS report a NoConnectionError.
                // Without a break, these levels fall through and also post a Connecting message.
                if ("RECONNECTING".equals(state)) {
                    levelFlag |= LEVEL_FLAG_RECONNECTING;
                }
            }
            case LEVEL_CONNECTING_SERVER_REPLIED:
            case LEVEL_NONETWORK: {
                msg = handler.obtainMessage(WHAT_CONNECTING);
                msg.obj = context.getString(localizedResId);
                break;
            }
            case LEVEL_AUTH_FAILED: {
                // An auth failure posts nothing by itself. Example: AUTH_FAILED sets 2, EXITING
                // adds 1 to give 3, and the next NOPROCESS, with no disconnect and no reconnect
                // bit, posts an authentication error and resets the flags to 0.
                levelFlag |= LEVEL_FLAG_AUTH_FAILED;
                break;
            }
            case LEVEL_CONNECTED: {
                msg = handler.obtainMessage(WHAT_CONNECTED);
                break;
            }
            case LEVEL_NOTCONNECTED: {
                if ("NOPROCESS".equals(state)) {
                    // A requested stop is checked first, so it is never reported as an error.
                    if (disconnect) {
                        msg = handler.obtainMessage(WHAT_DISCONNECTED);
                    } else if (isLevelFlagContains(LEVEL_FLAG_RECONNECTING)) {
                        levelFlag = 0;
                        msg = handler.obtainMessage(WHAT_NO_CONNECTION_ERROR);
                    } else if (isLevelFlagContains(LEVEL_FLAG_AUTH_FAILED) && isLevelFlagContains(LEVEL_FLAG_NOTCONNECTED)) {
                        levelFlag = 0;
                        msg = handler.obtainMessage(WHAT_AUTHENTICATION_ERROR);
                    } else {
                        levelFlag |= LEVEL_FLAG_NOTCONNECTED;
                    }
                } else if ("EXITING".equals(state)) {
                    if (isLevelFlagContains(LEVEL_FLAG_AUTH_FAILED) && isLevelFlagContains(LEVEL_FLAG_NOTCONNECTED)) {
                        levelFlag = 0;
                        msg = handler.obtainMessage(WHAT_AUTHENTICATION_ERROR);
                    } else {
                        levelFlag |= LEVEL_FLAG_NOTCONNECTED;
                    }
                }
                break;
            }
        }

        if (msg != null) {
            // While a stop-and-reconnect is pending, each message waits 1000 ms before it is
            // handled.
            if (reconnect) {
                handler.sendMessageDelayed(msg, RECONNECT_DELAY);
            } else {
                handler.sendMessage(msg);
            }
        }
    }
}
