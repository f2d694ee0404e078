// Stand-in for the misys HAL's IVCameraCallback binder interface, written from its callers in this tree.
package vendor.xiaomi.hardware.misys.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** Callback binder of the misys HAL; the HAL is not on this device, so nothing calls it. */
public interface IVCameraCallback extends IInterface {
    abstract class Stub extends Binder implements IVCameraCallback {
        private static final String DESCRIPTOR = "vendor.xiaomi.hardware.misys.common.IVCameraCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A remote binder gives null, where generated AIDL code wraps it in a proxy.
         */
        public static IVCameraCallback asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IVCameraCallback ? (IVCameraCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
