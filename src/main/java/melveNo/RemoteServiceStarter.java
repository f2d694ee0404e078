/*
 * Logs, then starts the remote service by an explicit component through
 * AgreementStateFunction.startService. It starts the notification service the same way only when
 * MoveEndCallback.isNotificationEnabled reports true for this context's content resolver, and that
 * check runs on every call.
 */
package melveNo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.miui.earthquakewarning.ui.AgreementStateFunction;
import com.miui.securitycenter.service.NotificationService;
import com.miui.securitycenter.service.RemoteService;

public abstract class RemoteServiceStarter {
    public static void startForegroundService(Context context) {
        Log.i("RemoteService", "pre start foreground service");
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, RemoteService.class));
        AgreementStateFunction.startService(context, intent);
        if (MoveEndCallback.isNotificationEnabled(context.getContentResolver())) {
            AgreementStateFunction.startService(context, new Intent(context, NotificationService.class));
        }
    }
}
