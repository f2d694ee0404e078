// Stand-in for the trusted-UI HAL binder interface, written from its callers in this tree.
package vendor.xiaomi.hardware.mitrustedui;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Binder interface of an outside service; without that service asInterface gives null. */
public interface IMiTrustedUIService extends IInterface {
    int startTvm() throws RemoteException;

    /**
     * Without an onTransact, incoming transactions never reach startTvm.
     */
    abstract class Stub extends Binder implements IMiTrustedUIService {
        private static final String DESCRIPTOR = "vendor.xiaomi.hardware.mitrustedui.IMiTrustedUIService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A remote binder gives null, where generated AIDL code returns a proxy.
         */
        public static IMiTrustedUIService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IMiTrustedUIService ? (IMiTrustedUIService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
