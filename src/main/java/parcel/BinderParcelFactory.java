/*
 * Gets a pooled parcel for a binder call, bound to the binder given.
 */
package parcel;

import android.os.IBinder;
import android.os.Parcel;

/** Obtains the data parcel of a binder call, tied to the binder it goes to. */
public final class BinderParcelFactory {
    private BinderParcelFactory() {
    }

    public static Parcel obtain(IBinder binder) {
        return Parcel.obtain(binder);
    }
}
