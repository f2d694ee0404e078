// Stand-in for the maker's miui.process.IForegroundInfoListener (binder callback), written from its callers in this tree.
package miui.process;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IForegroundInfoListener extends IInterface {
    void onForegroundInfoChanged(ForegroundInfo info);

    /**
     * Unlike an AIDL-generated Stub, this has no onTransact, so binder calls never reach the
     * method.
     */
    abstract class Stub extends Binder implements IForegroundInfoListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
