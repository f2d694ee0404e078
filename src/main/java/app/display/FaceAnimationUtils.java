/*
 * Shows face-recognition progress as a single system focus notification. Each public show method
 * reads orientation, tablet status and OS level, splices them into a JSON island configuration,
 * and hands that string to postFocusNotification. postFocusNotification attaches the JSON, a
 * RemoteViews layout and an icon to a notification posted under one fixed id. Because the id never
 * changes, each new state replaces the previous notification, and cancelFaceNotification removes
 * whichever one is showing.
 */
package app.display;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.NotificationChannelHelper;
import com.miui.securitycenter.R;

public abstract class FaceAnimationUtils {
    private static final String TAG = "FaceNotificationUtils";
    /**
     * This is the same string the builder receives in postFocusNotification, so the channel
     * created there is the one the notification targets.
     */
    private static final String CHANNEL_ID = "com.miui.securitycenter";
    /**
     * The post and cancel paths both use this id, so each post replaces the last one.
     */
    private static final int NOTIFICATION_ID = 10000;

    private static void postFocusNotification(Context context, String paramIsland) {
        // The channel and the two-argument builder both need API 26, so older releases post
        // nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        // Title and text are left empty; the content travels in the extras added below.
        Notification.Builder builder = NotificationBuilders.create(context, "com.miui.securitycenter")
            .setContentTitle("")
            .setContentText("")
            .setSmallIcon(R.drawable.face_animation_utils_post_focus_notification_small_icon);
        NotificationManager manager = (NotificationManager) context.getSystemService("notification");
        // This runs before notify, so the channel exists by the time the notification is posted.
        NotificationChannelHelper.createChannel(manager, CHANNEL_ID, context.getResources().getString(R.string.protect_eye_send_notify_util_app_name), 5);
        Bundle param = new Bundle();
        Bundle picBundle = new Bundle();
        // The JSON configs name this key as a pic, so it must match the "pic" value inside their
        // imageTextInfoLeft entries.
        String key = "miui.focus.pic_left_image";
        picBundle.putParcelable(key, Icon.createWithResource(context, R.drawable.face_animation_utils_icon_with_resource));
        // The icon sits in a nested bundle under miui.focus.pics and is added through the builder,
        // so it is part of the built notification.
        param.putBundle("miui.focus.pics", picBundle);
        builder.addExtras(param);
        Notification notification = builder.build();
        String pkg = context.getPackageName();
        RemoteViews remoteViews = new RemoteViews(pkg, R.layout.face_animation_utils_remote_views_2);
        // These extras are written after build(), straight into the built notification's bundle
        // rather than through the builder.
        notification.extras.putParcelable("miui.focus.rv", remoteViews);
        notification.extras.putString("miui.focus.param.custom", paramIsland);
        notification.extras.putInt("face_id", R.id.face_animation_utils_face_id);
        manager.notify(NOTIFICATION_ID, notification);
    }

    public static void cancelFaceNotification(Context context) {
        // Cancelling by the shared id removes whichever state was posted last and leaves the app's
        // other notifications alone.
        Log.d(TAG, "faceAuthCancel");
        ((NotificationManager) context.getSystemService("notification")).cancel(NOTIFICATION_ID);
    }

    public static void showFaceAuthSuccess(Context context, boolean customWindowTransition) {
        boolean isLandscape = context.getApplicationContext().getResources().getConfiguration().orientation == 2;
        // customPop is spliced in unquoted, so islandFirstFloat becomes a JSON boolean. It is
        // false when the caller asks for its own window transition, the configuration is landscape
        // (orientation 2) or the device is a tablet, and true otherwise.
        String customPop = (customWindowTransition || isLandscape || DeviceUtils.isTablet()) ? "false" : "true";
        Log.d(TAG, "faceAuthSuccess");
        // This value is written to islandProperty, not to islandTimeout, which stays 5 in the
        // JSON. It is 0 in landscape, on tablets or above OS 3.1, and 1 otherwise.
        int islandTimeout = (isLandscape || DeviceUtils.isTablet() || DeviceUtils.isAboveOS3Point1Version()) ? 0 : 1;
        // Example: a portrait phone below OS 3.1 with customWindowTransition false yields
        // islandFirstFloat true and islandProperty 1. The same phone turned to landscape yields
        // false and 0. Both island areas play the success animation named in their picInfo
        // entries.
        String config = "{\n          \"scene\": \"face_recognition\",\n" +
                "          \"face_type\":\"face_recognition_success\",\n" +
                "          \"islandFirstFloat\":" + customPop + ",\n" +
                "          \"business\":\"face_recognition\",          \"timeout\": 5,\n" +
                "          \"enableFloat\":false,          \"updatable\":true,          \"param_island\":{\n" +
                "                  \"business\":\"face_recognition\",                  \"islandProperty\":" + islandTimeout + ",                  \"islandPriority\":1,                  \"islandOrder\":false,\n" +
                "                  \"islandTimeout\":5,                  \"expandedTime\":5,\n" +
                "                  \"highlightColor\":\"#FFFFFF\",\n" +
                "                  \"bigIslandArea\":{                             \"imageTextInfoLeft\":{                                     \"type\":1,\n" +
                "                                     \"picInfo\":{                                                  \"type\":1,                                                   \"pic\":\"miui.focus.pic_left_image\"                                                   }                                },                                 \"picInfo\":{                                      \"type\":7,                                      \"pic\":\"face_recognition_success_small\",                                       \"number\":1,                                        \"autoplay\": true                                 }                              },                    \"smallIslandArea\":{                                \"picInfo\":{                                           \"type\":7,                                           \"pic\":\"face_recognition_success_small\",                                            \"number\":1,                                            \"autoplay\": true                                 }                    }          }}";
        postFocusNotification(context, config);
    }

    /**
     * Same rules and JSON layout as showFaceAuthSuccess; only face_type and the animated pic names
     * differ. The failure state therefore replaces any success or progress notification under the
     * shared id.
     */
    public static void showFaceAuthError(Context context, boolean customWindowTransition) {
        boolean isLandscape = context.getApplicationContext().getResources().getConfiguration().orientation == 2;
        String customPop = (customWindowTransition || isLandscape || DeviceUtils.isTablet()) ? "false" : "true";
        Log.d(TAG, "faceAuthError");
        int islandTimeout = (isLandscape || DeviceUtils.isTablet() || DeviceUtils.isAboveOS3Point1Version()) ? 0 : 1;
        String config = "{\n          \"scene\": \"face_recognition\",\n" +
                "          \"face_type\":\"face_recognition_failed\",\n" +
                "          \"business\":\"face_recognition\",          \"islandFirstFloat\":" + customPop + ",\n" +
                "          \"timeout\": 5,\n" +
                "          \"enableFloat\":false,          \"updatable\":true,          \"param_island\":{\n" +
                "                  \"business\":\"face_recognition\",                  \"islandProperty\":" + islandTimeout + ",                  \"islandPriority\":1,                  \"islandOrder\":false,\n" +
                "                  \"islandTimeout\":5,                  \"expandedTime\":5,\n" +
                "                  \"highlightColor\":\"#FFFFFF\",\n" +
                "                  \"bigIslandArea\":{                             \"imageTextInfoLeft\":{                                     \"type\":1,\n" +
                "                                     \"picInfo\":{                                                  \"type\":1,                                                   \"pic\":\"miui.focus.pic_left_image\"                                                   }                                },                              \"picInfo\":{                                    \"type\":7,                                     \"pic\":\"face_recognition_failed_small\",                                      \"number\":1,                                      \"autoplay\": true                                 }                              },                    \"smallIslandArea\":{                                \"picInfo\":{                                           \"type\":7,                                           \"pic\":\"face_recognition_failed_small\",                                            \"number\":1,                                            \"autoplay\": true                                 }                    }          }}";
        postFocusNotification(context, config);
    }

    public static void startFaceAuth(Context context, boolean isAppResume) {
        boolean isLandscape = context.getApplicationContext().getResources().getConfiguration().orientation == 2;
        // isAppResume forces islandFirstFloat to false, just as landscape and tablets do;
        // otherwise it is true.
        String useFocusNoti = (isAppResume || isLandscape || DeviceUtils.isTablet()) ? "false" : "true";
        // A fresh start clears any earlier success or error notification first. On resume, the old
        // one is left for the post below to replace.
        if (!isAppResume) {
            cancelFaceNotification(context);
        }
        int islandTimeout = (isLandscape || DeviceUtils.isTablet() || DeviceUtils.isAboveOS3Point1Version()) ? 0 : 1;
        Log.d(TAG, "startFaceAuth");
        // Unlike the result configs, this one sets isShowNotification false and its pic entries
        // carry no number field. islandProperty gets the same 0 or 1 as in the other methods.
        String config = "{\n          \"scene\": \"face_recognition\",\n" +
                "          \"face_type\":\"face_recognition\",\n" +
                "          \"isShowNotification\":false,\n" +
                "          \"islandFirstFloat\":" + useFocusNoti + ",\n" +
                "          \"timeout\": 5,\n" +
                "          \"business\":\"face_recognition\",          \"enableFloat\":false,          \"updatable\":true,          \"param_island\":{\n" +
                "                 \"business\":\"face_recognition\",                  \"islandProperty\": " + islandTimeout + ",                  \"islandPriority\":1,                  \"islandOrder\":false,\n" +
                "                  \"islandTimeout\":5,                  \"expandedTime\":5,\n" +
                "                  \"highlightColor\":\"#FFFFFF\",\n" +
                "                  \"bigIslandArea\":{                             \"imageTextInfoLeft\":{                                     \"type\":1,\n" +
                "                                     \"picInfo\":{                                                  \"type\":1,                                                   \"pic\":\"miui.focus.pic_left_image\"                                                   }                                },                                \"picInfo\":{                                        \"type\":7,                                        \"pic\":\"face_recognition_small\",                                         \"autoplay\": true                                 }                              },                  \"smallIslandArea\":{                                \"picInfo\":{                                           \"type\":7,                                           \"pic\":\"face_recognition_small\",                                            \"autoplay\": true                                 }                              }          }}";
        postFocusNotification(context, config);
    }
}
