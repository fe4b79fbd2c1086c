/*
 * Stand-in for the OpenVPN engine library (de.blinkt.openvpn.core.IOpenVPNServiceInternal): the
 * AIDL-style interface of OpenVPNService's binder (action de.blinkt.openvpn.START_SERVICE).
 * Only the local (same process) binder is served.
 */
package de.blinkt.openvpn.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IOpenVPNServiceInternal extends IInterface {

    /**
     * Stops the running engine. Returns false when no engine runs.
     *
     * @param replaceConnection true when another connection follows at once
     */
    boolean stopVPN(boolean replaceConnection) throws RemoteException;

    abstract class Stub extends Binder implements IOpenVPNServiceInternal {
        private static final String DESCRIPTOR = "de.blinkt.openvpn.core.IOpenVPNServiceInternal";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The interface of a binder from this process, or null for null or a foreign binder.
         */
        public static IOpenVPNServiceInternal asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IOpenVPNServiceInternal ? (IOpenVPNServiceInternal) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
