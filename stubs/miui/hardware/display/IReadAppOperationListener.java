// Stand-in for the maker's display feature IReadAppOperationListener binder interface, written from its callers in this tree.
package miui.hardware.display;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Told by the display feature when a reading app starts; without that feature nothing calls it. */
public interface IReadAppOperationListener extends IInterface {
    void onStartReadApp() throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one has no onTransact, so calls arriving through the
     * binder never reach onStartReadApp.
     */
    abstract class Stub extends Binder implements IReadAppOperationListener {
        private static final String DESCRIPTOR = "miui.hardware.display.IReadAppOperationListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IReadAppOperationListener asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IReadAppOperationListener ? (IReadAppOperationListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
