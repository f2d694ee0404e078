/*
 * Listens for posted notifications that pass three checks: the suppression setting is off, the
 * owner's shouldRecord accepts them, and AppFilter2 allows their package. For those not from
 * com.android.settings, it stores the notification in the owner's baseLayoutParams and clears it
 * five seconds later on the service handler. Removal callbacks do nothing.
 */
package game.p2pupgrade;

import android.service.notification.StatusBarNotification;

import com.miui.gamebooster.service.NotificationListenerCallback;
import P3.AppFilter2;
import booster.BoosterSettings;

class NotificationHandler extends NotificationListenerCallback {
    final NotificationWatcher owner;

    NotificationHandler(NotificationWatcher manager) {
        this.owner = manager;
    }

    @Override
    public void onNotificationPostedCallBack(StatusBarNotification statusBarNotification) {
        if (!BoosterSettings.isNotificationSuppressed(false) && this.owner.shouldRecord(statusBarNotification) && AppFilter2.isAllowed(statusBarNotification.getPackageName(), this.owner.getContext())) {
            if (!"com.android.settings".equals(statusBarNotification.getPackageName())) {
                this.owner.baseLayoutParams = statusBarNotification;

                // Forget the recorded notification again after five seconds
                this.owner.getService().getHandler().postDelayed(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        // This clears the field unconditionally. A newer notification recorded
                        // within the five seconds is therefore cleared by the earlier post's
                        // timer.
                        owner.baseLayoutParams = null;
                    }
                }, 5000L);
            }
        }
    }

    @Override
    public void onNotificationRemovedCallBack(StatusBarNotification statusBarNotification) {
    }
}
