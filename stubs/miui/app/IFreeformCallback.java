// Stand-in for the maker's miui.app.IFreeformCallback (binder callback), written from its callers in this tree.
package miui.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IFreeformCallback extends IInterface {
    void dispatchFreeFormStackModeChanged(int action, MiuiFreeFormManager.MiuiFreeFormStackInfo stackInfo);

    /**
     * Unlike an AIDL-generated Stub, this has no onTransact, so binder calls never reach the
     * method.
     */
    abstract class Stub extends Binder implements IFreeformCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
