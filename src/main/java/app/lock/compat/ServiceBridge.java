/*
 * Picks a binder-intent sender by platform level: API 24 and above gets ServiceBridgeApi24, older
 * devices get ServiceBridgeLegacy.
 */
package app.lock.compat;

import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

public abstract class ServiceBridge {

    public static ServiceBridge getInstance() {
        if (Build.VERSION.SDK_INT >= 24) {
            return ServiceBridgeApi24.getInstance();
        }
        return ServiceBridgeLegacy.getInstance();
    }

    public abstract boolean sendBinderIntent(IBinder iBinder, int i, Intent intent);
}
