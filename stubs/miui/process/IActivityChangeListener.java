// Stand-in for the maker's miui.process.IActivityChangeListener (binder callback), written from its callers in this tree.
package miui.process;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IActivityChangeListener extends IInterface {
    void onActivityChanged(ComponentName preName, ComponentName curName);

    /**
     * Unlike an AIDL-generated Stub, this has no onTransact, so binder calls never reach the
     * method.
     */
    abstract class Stub extends Binder implements IActivityChangeListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
