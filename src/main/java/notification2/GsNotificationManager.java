/*
 * Shows a notification that invites the user to a questionnaire. Before showing it,
 * sendGsNotification deletes a channel whose name equals the string also used as the notification
 * body text. It looks that channel up through the small ChannelListReader, ChannelCaster,
 * ChannelNameGetter and ChannelIdGetter helpers. The deletion runs on every call, even when the
 * questionnaire URL turns out to be empty and nothing is shown. When a URL is present, a show
 * event is tracked, and a sticky, non-clearable, silent notification is built whose tap opens the
 * satisfaction intent from GsUtils.
 */
package notification2;

import app.cleaner.NotificationChannelDeleter;
import lanvotix.AnalyticsEvents;
import lanvotix.GsUtils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.miui.common.tools.CommonNotification;
import com.miui.lanvotix.bean.Questionnaire;
import com.miui.securitycenter.R;

public abstract class GsNotificationManager {

    // Deletes the first channel whose name matches the notification title
    private static void removeGsChannel(Context context) {
        // Notification channels exist only from API 26 (Android O), so on older systems there is
        // nothing to delete.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        // "notification" is the value of Context.NOTIFICATION_SERVICE.
        NotificationManager manager = (NotificationManager) context.getSystemService("notification");
        for (Object item : ChannelListReader.listChannels(manager)) {
            NotificationChannel channel = ChannelCaster.toChannel(item);
            // Exact, case-sensitive comparison with the resource string in the current locale.
            if (!ChannelNameGetter.getChannelName(channel).equals(context.getString(R.string.gs_notification_manager_builder_text))) {
                continue;
            }
            // A failed deletion is only logged. The break after it still runs, so only the first
            // matching channel is ever considered.
            try {
                NotificationChannelDeleter.deleteNotificationChannel(manager, ChannelIdGetter.getChannelId(channel));
            } catch (Exception exception) {
                Log.d("lanvotix_GSNotificationManager", exception.toString());
            }
            break;
        }
    }

    public static void sendGsNotification(Questionnaire questionnaire, Context context) {
        // Runs before the URL check, so the old channel is removed even if no notification
        // follows.
        GsNotificationManager.removeGsChannel(context);
        String url = questionnaire.getUrl();
        if (!url.isEmpty()) {
            // The show event is tracked before the notification is built, so a failure during
            // building still counts as a show.
            AnalyticsEvents.trackNotificationShow(questionnaire.getId());
            CommonNotification.NotificationBuilder builder = new CommonNotification.NotificationBuilder(context);
            // The same number serves as the notification id and as the PendingIntent request code
            // below.
            builder.setId(20220803);
            builder.setTagAndChannelId("com.miui.lanvotix_new", context.getString(R.string.gs_notification_manager_builder_tag_and_channel_id));
            builder.setActionTitle(context.getString(R.string.gs_notification_manager_builder_action_title));
            builder.setTitle(context.getString(R.string.gs_notification_manager_builder_title));
            builder.setText(context.getString(R.string.gs_notification_manager_builder_text));
            builder.setPriority(4);
            builder.setNoClear(true);
            builder.setAlertOnly(true);
            builder.setSilent(true);
            builder.setStickyAndSequence(true, 2);
            // FLAG_UPDATE_CURRENT makes a later call with the same request code replace the extras
            // of the existing PendingIntent. FLAG_IMMUTABLE states the mutability that Android 12
            // and later require.
            builder.setContentPendingIntent(PendingIntent.getActivity(context, 20220803, GsUtils.createSatisfactionIntent(url, context), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            builder.build().show();
            return;
        }
        // An empty URL only logs; no event is tracked and no notification is shown.
        Log.i("lanvotix_GSNotificationManager", "sendGsNotification: url is empty");
    }
}
