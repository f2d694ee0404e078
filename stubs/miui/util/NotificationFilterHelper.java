// Stand-in for the maker's miui.util.NotificationFilterHelper, written from its callers in this tree.
package miui.util;

import android.app.INotificationManager;
import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

public class NotificationFilterHelper {
    /** Turns a package's notifications on or off through the notification service. */
    public static void enableNotifications(Context context, String pkg, int uid, boolean enable) {
        try {
            INotificationManager.Stub.asInterface(ServiceManager.getService(Context.NOTIFICATION_SERVICE))
                    .setNotificationsEnabledForPackage(pkg, uid, enable);
        } catch (RemoteException | RuntimeException e) {
            Log.e("NotificationFilterHelper", "enableNotifications " + pkg, e);
        }
    }
}
