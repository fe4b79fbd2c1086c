/*
 * Stand-in for the strongSwan engine library (org.strongswan.android.logic.VpnStateService): the
 * bound service that holds the engine's state and error and tells its listeners of each change.
 * Every change is applied on the main thread and the listeners are told there, in order.
 */
package org.strongswan.android.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;


public class VpnStateService extends Service {
    private static final String TAG = "VpnStateService";

    private final List<VpnStateListener> listeners = new ArrayList<>();
    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private State state = State.DISABLED;
    private ErrorState error = ErrorState.NO_ERROR;

    public enum State {
        DISABLED,
        CONNECTING,
        CONNECTED,
        DISCONNECTING,
    }

    public enum ErrorState {
        NO_ERROR,
        AUTH_FAILED,
        PEER_AUTH_FAILED,
        LOOKUP_FAILED,
        UNREACHABLE,
        NOT_INITIALIZED,
        GENERIC_ERROR,
    }

    public interface VpnStateListener {
        void stateChanged();
    }

    public class LocalBinder extends Binder {
        public VpnStateService getService() {
            return VpnStateService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Must be called on the main thread.
     */
    public void registerListener(VpnStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Must be called on the main thread.
     */
    public void unregisterListener(VpnStateListener listener) {
        listeners.remove(listener);
    }

    public State getState() {
        return state;
    }

    public ErrorState getErrorState() {
        return error;
    }

    /**
     * A connection starts: CONNECTING and no error.
     */
    void startConnection() {
        change(new Runnable() {
            @Override
            public void run() {
                state = State.CONNECTING;
                error = ErrorState.NO_ERROR;
            }
        });
    }

    void setState(final State state) {
        change(new Runnable() {
            @Override
            public void run() {
                VpnStateService.this.state = state;
                if (State.DISABLED == state || State.DISCONNECTING == state) {
                    error = ErrorState.NO_ERROR;
                }
            }
        });
    }

    void setError(final ErrorState error) {
        change(new Runnable() {
            @Override
            public void run() {
                VpnStateService.this.error = error;
            }
        });
    }

    private void change(final Runnable change) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                change.run();
                Log.i(TAG, "state " + state + ", error " + error);
                // Listeners are told after every posted change, even when it leaves state and
                // error as they were; strongSwan's VpnStateService tells them only when a change
                // actually alters a value.
                for (VpnStateListener listener : new ArrayList<>(listeners)) {
                    listener.stateChanged();
                }
            }
        });
    }
}
