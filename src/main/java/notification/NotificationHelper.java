/*
 * Both notices go through one notify helper. post sends the offer on a channel the caller names
 * and takes the application context from AppContextHolder. The show and cancel pair manages the
 * running notice on the fixed CHANNEL. Each notice has its own fixed id, so posting it again
 * replaces the earlier one instead of adding a second.
 */
package notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.miui.common.AppContextHolder;
import com.miui.securitycenter.R;

/**
 * The side-road charging notices: the offer to use it, and the notice while it runs (on the
 * offer's channel). A tap opens the charge settings.
 */
public abstract class NotificationHelper {
    /**
     * Two separate ids let the offer and the running notice be shown, replaced and cancelled
     * independently. Each id also serves as the request code of its PendingIntent.
     */
    private static final int ID_OFFER = 0x5443_0001;
    private static final int ID_ON = 0x5443_0002;
    private static final String CHANNEL = "talle_lix_charge";

    public static void post(String channelId, String message, String title) {
        Context context = AppContextHolder.getContext();
        // post lists the message before the title, while notify takes the title first, hence the
        // swapped order here.
        notify(context, ID_OFFER, channelId, title, message);
    }

    public static void showTalleLixChargeNotification(Context context) {
        // Called first with CHANNEL, the same channel the running notice is then posted on.
        res.TalleLixChargeNotice.ensureChannelAndGetMessage(context, CHANNEL);
        notify(context, ID_ON, CHANNEL, context.getString(R.string.notify_title_only_usb), context.getString(R.string.talle_lix_charge_on));
    }

    public static void cancelTalleLixChargeNotification(Context context) {
        // Cancels only the running notice. The offer goes away when tapped, through auto-cancel,
        // or stays.
        context.getSystemService(NotificationManager.class).cancel(ID_ON);
    }

    private static void notify(Context context, int id, String channelId, String title, String text) {
        // setClassName with a context targets that class inside this app's own package.
        Intent target = new Intent().setClassName(context, "com.miui.fenrimex.charge.ChargeFeatureActivity");
        // Using the notice id as the request code keeps the two notices' PendingIntents apart.
        // FLAG_UPDATE_CURRENT refreshes an existing one, and FLAG_IMMUTABLE is required for
        // PendingIntents on Android 12 and later.
        Notification notification = new Notification.Builder(context, channelId)
                .setSmallIcon(android.R.drawable.ic_lock_idle_charging)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, target, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        context.getSystemService(NotificationManager.class).notify(id, notification);
    }
}
