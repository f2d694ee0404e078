/*
 * Posts and cancels one rear-screen notification, both under id 20000001, so a new post replaces
 * the previous card and a cancel removes it. Posting needs the sub-screen feature flag and the
 * stealth-mode setting. The card's state travels as a JSON string in the extra "miui.rear.param",
 * with status and isLocked nested under maml_config.
 */
package app.dns;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import app.display.NotificationBuilders;
import com.miui.permcenter.PermissionFeatureFlags;
import com.miui.securitycenter.R;
import org.json.JSONException;
import org.json.JSONObject;
import settings.Extra;
import android.app.NotificationChannel;

public abstract class PermissionNotifier {
    public static void cancelRearCard(Context context) {
        if (PermissionFeatureFlags.subScreenNotificationSupported) {
            Log.d("RearNotificationUtils", "destroy invisible mode rear card");
            ((NotificationManager) context.getSystemService("notification")).cancel(20000001);
        }
    }

    public static void showRearInvisibleCard(Context context, boolean status, boolean skipFloat, boolean isLocked) {
        if (PermissionFeatureFlags.subScreenNotificationSupported && Extra.getBoolean(context.getContentResolver(), "key_back_screen_stealth_mode_enabled", false)) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
            // Creating a channel that already exists does not duplicate it, so calling this on
            // every post is acceptable. Importance 3 is the default notification importance.
            notificationManager.createNotificationChannel(new NotificationChannel("invisible_mode", context.getString(R.string.invisible_mode), 3));
            Notification notification = NotificationBuilders.create(context, "invisible_mode").setContentTitle("").setContentText("").setSmallIcon(R.drawable.rear_invisiblemode_icon).setDefaults(-1).build();
            try {
                JSONObject mamlConfig = new JSONObject();
                mamlConfig.put("status", status);
                mamlConfig.put("isLocked", isLocked);
                JSONObject rearParam = new JSONObject();
                rearParam.put("business", "privacy");
                rearParam.put("priority", 700);
                rearParam.put("maml_config", mamlConfig);
                // enableFloat is added only when status is true and neither isLocked nor skipFloat
                // is set. For example, status true, isLocked false and skipFloat false adds it,
                // while setting isLocked to true omits it.
                if (!isLocked && !skipFloat && status) {
                    rearParam.put("enableFloat", true);
                }
                notification.extras.putString("miui.rear.param", rearParam.toString());
                notification.extras.putBoolean("isOnlyShowOnSubScreen", true);
                Log.d("RearNotificationUtils", "send rear notification: " + rearParam);
                notificationManager.notify(20000001, notification);
            } catch (JSONException e) {
                Log.e("RearNotificationUtils", "json error", e);
            }
        }
    }
}
