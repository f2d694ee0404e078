// Stand-in for the maker's miui.cloud.os.ServiceManager, written from its callers in this tree.
package miui.cloud.os;

import android.os.IBinder;

/** Looks a system service's binder up by name (null where the service is absent). */
public class ServiceManager {
    public static IBinder getService(String name) {
        return android.os.ServiceManager.getService(name);
    }
}
