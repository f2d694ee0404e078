/*
 * Drives the privacy indicators in the status bar and the screen-share focus notifications for the
 * current user. update() turns a StatusBar's active permissions into RemoteViews and Bundles (mini
 * state, home state, prompt type flags, dot visibility) and hands them to statusBarManager's
 * setStatus by reflection, then sets the LED. The fullscreen dot is hidden while the current
 * permission's level is at or below hideLevel. onFlaresChanged sets hideLevel, and update resets
 * it to 0 once a higher level appears. updateCapsule writes an app op for a package and then posts
 * notification id 1, either through LandFocusNotifier when the focus check passes or through
 * sendFocusNotification; dismiss cancels that id.
 */
package safety.monitor;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.miui.common.utils.ActivityLauncher;
import com.miui.common.utils.NotificationChannelHelper;
import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.UserUtils;
import com.miui.permcenter.PermissionFeatureFlags;
import com.miui.permcenter.compact.AppOpsUtilsCompat;
import com.miui.permcenter.privacymanager.StatusBar;
import com.miui.permission.PermissionManager;

import app.permission.terminal.TerminalSupport;
import packages.UserPackageLookup;
import FeatureFlags.DeviceTierUtils;
import permission.config.PermissionConfig;
import app.turbo.util.ReflectUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import miui.os.Build;

import org.json.JSONException;
import org.json.JSONObject;
import com.miui.securitycenter.R;

/**
 * Relies on context, supportedPerms, enabled, statusBarManager and appOpsManager and on
 * pickHighestPerm, toPrivacyType, isImsPackage and getPhoneCallLabel, none declared here, so they
 * come from PrivacyFlaresManager.
 */
public class FocusFlareNotifier extends PrivacyFlaresManager {

    private static final String TAG = "MIUISafety-Flares";

    private final NotificationManager notificationManager;
    /**
     * Privacy level at or below which update() hides the fullscreen dot; volatile so a write by
     * onFlaresChanged is seen by a later update() on another thread.
     */
    private volatile int hideLevel = 0;
    /**
     * Shares this class's NotificationManager, so both notifiers post under id 1 and replace each
     * other's notification.
     */
    private LandFocusNotifier landNotifier;

    /**
     * Static and filled once in the static block, so every instance shares the same
     * permission-to-icon-view table that the home layout loop in update() walks.
     */
    private static final Map<Long, Integer> permIconResMap = new LinkedHashMap<>();

    static {
        // The iteration order sets the display priority; entries past the limit are ignored.
        permIconResMap.put(PermissionManager.PERM_ID_VIDEO_RECORDER, R.id.video_icon);
        permIconResMap.put(PermissionManager.PERM_ID_AUDIO_RECORDER, R.id.audio_icon);
        permIconResMap.put(PermissionManager.PERM_ID_LOCATION, R.id.location_icon);
        permIconResMap.put(PermissionConfig.PERM_ID_SCREEN, R.id.screen_icon);
    }

    public FocusFlareNotifier(Context context) {
        super(context);
        // Only location, audio and video are registered here; the screen permission has an icon
        // and a type slot but is not added to supportedPerms.
        supportedPerms.add(PermissionManager.PERM_ID_LOCATION);
        supportedPerms.add(PermissionManager.PERM_ID_AUDIO_RECORDER);
        supportedPerms.add(PermissionManager.PERM_ID_VIDEO_RECORDER);

        enabled = true;
        notificationManager = context.getSystemService(NotificationManager.class);
        landNotifier = new LandFocusNotifier(this.context, notificationManager);
    }

    /**
     * Cached answer of queryCanShowFocus: null until the first updateCapsule that reaches the
     * check, then reused for the life of this object.
     */
    private Boolean focusSupported = null;
    private boolean queryCanShowFocus() {
        // Needs both the focus protocol setting at 3 or higher (a missing setting reads as 0) and
        // a true canShowFocus reply from the provider; e.g. version 3 with a false reply, or
        // version 2 with a true reply, both return false.
        int focusProtocolVersion = Settings.System.getInt(context.getContentResolver(), "notification_focus_protocol", 0);
        Log.i(TAG, "canShowLandNotification: focusProtocolVersion = " + focusProtocolVersion);
        boolean canShowFocus = false;
        try {
            Uri uri = Uri.parse("content://miui.statusbar.notification.public");
            Bundle bundle = new Bundle();
            bundle.putString("package", context.getPackageName());
            // Any failure of the provider call, including a null reply, is caught below and leaves
            // canShowFocus false.
            Bundle reply = context.getContentResolver().call(uri, "canShowFocus", null, bundle);
            canShowFocus = reply.getBoolean("canShowFocus", false);
        } catch (Exception e) {
            Log.e(TAG, "canShowLandNotification: " + e);
        }
        Log.i(TAG, "canShowLandNotification: canShowFocus = " + canShowFocus);
        return focusProtocolVersion >= 3 && canShowFocus;
    }

    /**
     * sc picks the risk variant of each string and icon (true) or the tip variant (false); posts
     * an ongoing notification with id 1 whose extras carry the focus JSON, the pictures and the
     * day and night RemoteViews.
     */
    private void sendFocusNotification(boolean sc) {
        String title = context.getResources().getString(sc ? R.string.flares_screen_shot_risk_title : R.string.flares_screen_shot_tip_title);
        String content = context.getResources().getString(sc ? R.string.flares_screen_shot_risk_message : R.string.flares_screen_shot_tip_summary);
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("protocol", 1);
            jsonParam.put("scene", "templateBaseScene");
            jsonParam.put("title", title);
            jsonParam.put("colorTitle", "#FFFFFF");
            jsonParam.put("colorTitleDark", "#FFFFFF");
            jsonParam.put("content", content);
            jsonParam.put("colorContent", "#80FFFFFF");
            jsonParam.put("colorContentDark", "#80FFFFFF");
            jsonParam.put("colorBg", "#CC000000");
            jsonParam.put("colorBgDark", "#CC000000");
            jsonParam.put("updatable", true);
        } catch (JSONException e) {
            // If building the JSON fails, nothing is posted.
            Log.e(TAG, "sendFocusNotification: ", e);
            return;
        }
        String channelName = context.getResources().getString(R.string
                .screen_cast_blacklist_message_title);
        // The channel id matches the one given to the builder below; from Android 8 a notification
        // on a channel that doesn't exist is not shown, so this must run before notify.
        NotificationChannelHelper.createChannel(notificationManager, "com.miui.securitycenter",
                channelName, NotificationManager.IMPORTANCE_MAX);
        Intent intent = new Intent("com.miui.action.open_screen_share_tip");
        // FLAG_IMMUTABLE is required for PendingIntents from Android 12; with request code 0 and
        // FLAG_UPDATE_CURRENT each call refreshes the same PendingIntent.
        PendingIntent pendingIntent = ReceiverUtils.getPendingIntentAsUser(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE,
                UserUtils.getCurrentUserHandle());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.miui.securitycenter");
        builder.setSmallIcon(R.drawable.shield_icon_scan).setContentTitle(title)
                .setContentText(content).setContentIntent(pendingIntent).setOngoing(true);
        Bundle extras = new Bundle();
        extras.putString("miui.focus.param", jsonParam.toString());
        // Pictures go in a nested bundle under miui.focus.pics, keyed by name.
        Bundle ic = new Bundle();
        ic.putParcelable("miui.focus.pic_large",
                Icon.createWithResource(context, sc ? R.drawable.icon_screen_shot_risk : R.drawable.icon_screen_shot_tip));
        extras.putBundle("miui.focus.pics", ic);
        extras.putParcelable("miui.appIcon",
                Icon.createWithResource(context, sc ? R.drawable.icon_screen_shot_risk_small : R.drawable.icon_screen_shot_tip_small));
        String packageName = context.getPackageName();
        RemoteViews rvBar = new RemoteViews(packageName, R.layout.temp_notification);
        rvBar.setTextViewText(R.id.temp_notification_explain, context.getResources().getString(sc ? R.string.flares_screen_shot_risk_title_simple : R.string.flares_screen_shot_tip_title_simple));
        rvBar.setTextViewTextSize(R.id.temp_notification_explain, TypedValue.COMPLEX_UNIT_DIP, 13.45f);
        rvBar.setTextColor(R.id.temp_notification_explain, context.getResources().getColor(R.color.color_e6ffffff));
        // The night variant differs from the day one only in text color.
        RemoteViews rvBarNight = new RemoteViews(context.getPackageName(), R.layout.temp_notification);
        rvBarNight.setTextViewText(R.id.temp_notification_explain, context.getResources().getString(sc ? R.string.flares_screen_shot_risk_title_simple : R.string.flares_screen_shot_tip_title_simple));
        rvBarNight.setTextViewTextSize(R.id.temp_notification_explain, TypedValue.COMPLEX_UNIT_DIP, 13.45f);
        rvBarNight.setTextColor(R.id.temp_notification_explain, context.getResources().getColor(R.color.color_262626));
        extras.putParcelable("miui.focus.rvBar", rvBar);
        extras.putParcelable("miui.focus.rvBarNight", rvBarNight);
        builder.addExtras(extras);
        // Id 1 is shared with LandFocusNotifier and dismiss(), so this replaces any earlier focus
        // notification from either path.
        notificationManager.notify(1, builder.build());
        Log.w(TAG, "send FocusNotification for " + sc);
    }

    @Override
    public void onFlaresChanged(int flares) {
        // Only stores the level; it takes effect on the next update() call.
        hideLevel = flares;
    }

    @Override
    public void dismiss(long permId) {
        // Only the id equal to PrivacyMonitorManager.smsPermId cancels anything; other ids are
        // ignored.
        if (permId == PrivacyMonitorManager.smsPermId) {
            notificationManager.cancel(1);
            Log.w(TAG, "cancel FocusNotification");
        }
    }

    @Override
    public void update(int event, StatusBar statusBar) {
        // Only the instance running as the current user publishes; others return without touching
        // the status bar or the LED.
        if (UserUtils.getCurrentUserId() != UserUtils.myUserId()) {
            return;
        }

        // Flags in the fixed order video, audio, location, screen, each 1 when that permission is
        // active; e.g. video and location active gives {1,0,1,0}. The flags stay all zeros when no
        // prompt is built.
        final int[] type = new int[]{0, 0, 0, 0};
        // One-element array, set only when the highest active permission is video, and passed to
        // the LED controller at the end.
        final boolean[] isVideo = {false};
        String content = null;
        Bundle miniBundle = null;
        Bundle oldMiniBundle = null;

        if (event == 1
                && statusBar != null
                && statusBar.hasPrivacyAccess()) {
            Intent intent = new Intent("com.miui.action.open_status_bar");
            PendingIntent pendingIntent = ReceiverUtils.getPendingIntentAsUser(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, UserUtils.getCurrentUserHandle());
            List<Long> perms = statusBar.getActivePermCopy();
            // The screen permission is dropped unless the status bar is terminal, so its icon
            // stays GONE and its type flag stays 0.
            if (!statusBar.isTerminal()) {
                perms.remove(PermissionConfig.PERM_ID_SCREEN);
            }

            Bundle extra;
            String packageName = context.getPackageName();
            RemoteViews miniState = new RemoteViews(packageName, R.layout.mini_control_center);
            miniState.setViewVisibility(R.id.screen_icon, perms.contains(PermissionConfig.PERM_ID_SCREEN) ? View.VISIBLE : View.GONE);
            miniState.setViewVisibility(R.id.video_icon, perms.contains(PermissionManager.PERM_ID_VIDEO_RECORDER) ? View.VISIBLE : View.GONE);
            miniState.setViewVisibility(R.id.audio_icon, perms.contains(PermissionManager.PERM_ID_AUDIO_RECORDER) ? View.VISIBLE : View.GONE);
            miniState.setViewVisibility(R.id.location_icon, perms.contains(PermissionManager.PERM_ID_LOCATION) ? View.VISIBLE : View.GONE);
            // Label order: terminal name for a terminal with a package, then the phone call label
            // for a package isImsPackage accepts, otherwise the app label. The result is also used
            // as the prompt content description.
            if (statusBar.isTerminal() && statusBar.pkgName != null) {
                content = TerminalSupport.getTerminalName(context, statusBar.pkgName);
            } else if (isImsPackage(statusBar.pkgName)) {
                content = getPhoneCallLabel(context);
            } else {
                content = ActivityLauncher.getAppLabel(context, statusBar.pkgName);
            }
            miniState.setTextViewText(R.id.app_name, content);
            miniBundle = new Bundle();
            miniBundle.putInt("key_status_bar_priority", 1);
            miniBundle.putParcelable("key_status_bar_mini_state", miniState);
            miniBundle.putInt("key_dot_color", context.getResources().getColor(safety.sdk.R.color.privacy_dot_color));
            // Tiers above 2 get the home_control_center layout, which shows at most two icons;
            // others get mini_control_center_home with each of the four icons shown or hidden.
            if (DeviceTierUtils.getDeviceTier() > 2) {
                RemoteViews landRemoteViews = new RemoteViews(context.getPackageName(), R.layout.home_control_center);
                int count = 0;
                int viewId = -1;
                // Walks the map in insertion order and shows only the first two active
                // permissions; later ones keep the layout's default visibility. Example: audio,
                // location and screen active shows audio and location, count ends at 2 and viewId
                // is the location icon.
                for (Map.Entry<Long, Integer> it : permIconResMap.entrySet()) {
                    if (count < 2 && perms.contains(it.getKey())) {
                        landRemoteViews.setViewVisibility(it.getValue(), View.VISIBLE);
                        count++;
                        viewId = it.getValue();
                    }
                }

                // With exactly one icon shown, that icon is resized to the small icon size; the
                // RemoteViews dimension setters exist only from API 31, hence the SDK check.
                if (count == 1) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                        WidthDimenHelper.setLayoutWidthDimen(landRemoteViews, viewId, R.dimen.mini_control_center_icon_size_s);
                        HeightDimenHelper.setLayoutHeightDimen(landRemoteViews, viewId, R.dimen.mini_control_center_icon_size_s);
                    }
                }
                miniBundle.putParcelable("key_status_bar_home_state", landRemoteViews);
            } else {
                RemoteViews homeState = new RemoteViews(context.getPackageName(), R.layout.mini_control_center_home);
                homeState.setViewVisibility(R.id.screen_icon, perms.contains(PermissionConfig.PERM_ID_SCREEN) ? View.VISIBLE : View.GONE);
                homeState.setViewVisibility(R.id.video_icon, perms.contains(PermissionManager.PERM_ID_VIDEO_RECORDER) ? View.VISIBLE : View.GONE);
                homeState.setViewVisibility(R.id.audio_icon, perms.contains(PermissionManager.PERM_ID_AUDIO_RECORDER) ? View.VISIBLE : View.GONE);
                homeState.setViewVisibility(R.id.location_icon, perms.contains(PermissionManager.PERM_ID_LOCATION) ? View.VISIBLE : View.GONE);
                miniBundle.putParcelable("key_status_bar_home_state", homeState);
            }

            // showLevel is the privacy level of the highest active permission and is compared with
            // hideLevel to decide the fullscreen dot.
            long highestPerm = pickHighestPerm(perms);
            int showLevel = toPrivacyType(highestPerm);
            isVideo[0] = highestPerm == PermissionManager.PERM_ID_VIDEO_RECORDER;
            Log.w(TAG, "setStatus hideLevel:" + hideLevel + ",showLevel:" + showLevel);
            extra = miniBundle;
            // At or below hideLevel the dot is hidden. A higher level shows it and resets
            // hideLevel to 0, so later updates hide it only at level 0 or below until
            // onFlaresChanged raises it again. Example: hideLevel 2 with showLevel 3 shows the dot
            // and clears hideLevel.
            if (showLevel <= hideLevel) {
                extra.putInt("key_fullscreen_dot_visibility", View.INVISIBLE);
            } else {
                onFlaresChanged(0);
                extra.putInt("key_fullscreen_dot_visibility", View.VISIBLE);
            }
            extra.putParcelable("key_prompt_pending", pendingIntent);
            // Runs only with the dot-level feature and an active location permission. The flag is
            // the negation of markUidTipped for the app's uid, and it is left out when no package
            // info is found for that user.
            if (PermissionFeatureFlags.hasFlaresDotLevel() &&
                    perms.contains(PermissionManager.PERM_ID_LOCATION)) {
                PackageInfo info = UserPackageLookup.getPackageInfo(statusBar.pkgName, 0, statusBar.userId);
                if (info != null) {
                    extra.putBoolean("key_first_use_location_prompt",
                            !PrivacyMonitorManager.getInstance(context).markUidTipped(info.applicationInfo.uid));
                }

            }
            type[0] = perms.contains(PermissionManager.PERM_ID_VIDEO_RECORDER) ? 1 : 0;
            type[1] = perms.contains(PermissionManager.PERM_ID_AUDIO_RECORDER) ? 1 : 0;
            type[2] = perms.contains(PermissionManager.PERM_ID_LOCATION) ? 1 : 0;
            type[3] = perms.contains(PermissionConfig.PERM_ID_SCREEN) ? 1 : 0;

            // Without the dot level the control center prompt goes in a separate bundle
            if (!PermissionFeatureFlags.hasFlaresDotLevel()){
                // This bundle is sent on its own with the control center action, before
                // miniBundle; with the flag, the same three keys go into miniBundle instead.
                oldMiniBundle = new Bundle();
                oldMiniBundle.putIntArray("key_prompt_type", type);
                oldMiniBundle.putString("key_prompt_contentDescription", content);
                oldMiniBundle.putInt("key_prompt_controlCenterDotColor", context.getResources().getColor(safety.sdk.R.color.privacy_dot_color));
            }else {
                extra.putIntArray("key_prompt_type", type);
                extra.putString("key_prompt_contentDescription", content);
                extra.putInt("key_prompt_controlCenterDotColor", context.getResources().getColor(safety.sdk.R.color.privacy_dot_color));
            }
        } else {
            // The setStatus calls below still run with event 0 and null bundles, and the LED gets
            // false.
            event = 0;
        }
        Log.w(TAG, "setStatus event:" + event + ",content:" + content + ",type:" + type[0] + "-" + type[1] + "-" + type[2] + "-"+ type[3]);
        if (!PermissionFeatureFlags.hasFlaresDotLevel()){
            // setStatus(int, String, Bundle) is called by reflection on statusBarManager; without
            // the dot-level flag the control center call goes first.
            ReflectUtils.callMethod(TAG, statusBarManager, "setStatus",
                    new Class[]{int.class, String.class, Bundle.class}, event, "action_control_center_update_prompt", oldMiniBundle);
        }
        ReflectUtils.callMethod(TAG, statusBarManager, "setStatus",
                new Class[]{int.class, String.class, Bundle.class}, event, "action_update_prompt", miniBundle);
        // isVideo[0] is true only when video is the highest active permission.
        PrivacyFlaresManager.LedController.setLed(context, isVideo[0]);
    }

    @Override
    public void updateCapsule(StatusBar statusBar, String pkg, int uid) {
        // Returns at once on international builds.
        if (Build.IS_INTERNATIONAL_BUILD) {
            return;
        }
        if (statusBar != null && !TextUtils.isEmpty(pkg)) {
            // Continues only when the status bar's highest permission equals
            // PrivacyMonitorManager.smsPermId.
            if (statusBar.getHighestPerm() != PrivacyMonitorManager.smsPermId) {
                return;
            }
            // mode is 1 only when pkg is on the screen share blacklist and differs from the status
            // bar's package; e.g. the package that owns the status bar gets 0 even if it is
            // blacklisted.
            int mode = PrivacyMonitorManager.getInstance(context).isInScreenShareBlackList(pkg)
                    && !TextUtils.equals(statusBar.pkgName, pkg) ? 1 : 0;
            // Writes op 10041 for pkg and uid through setModeWithXSpace; the same mode then picks
            // the risk (1) or tip (0) notification.
            AppOpsUtilsCompat.setModeWithXSpace(context, appOpsManager, pkg, uid, 10041, mode);
            // The focus query runs at most once per instance, and its cached answer chooses
            // between the land notifier and sendFocusNotification.
            if (focusSupported == null) {
                focusSupported = queryCanShowFocus();
            }
            if (focusSupported) {
                landNotifier.sendLandFocusNotification(mode == 1);
                return;
            }
            sendFocusNotification(mode == 1);
        }
    }

}
