/*
 * Status-bar variant of the privacy flares. The constructor maps the location, audio and video ids
 * and PrivacyMonitorManager.smsPermId to capsule icons and colors. update sends a flare bundle to
 * the StatusBarManager by reflection and switches the LED, updateCapsule applies a mini-state
 * capsule keyed by the permission id, and dismiss clears that same key. lastContent holds the last
 * flare text, so an update repeating it is dropped until an update without access resets it. On
 * international builds the maps stay empty, and update and updateCapsule return at once.
 */
package safety.monitor;

import android.app.MiuiStatusBarManager;
import android.app.MiuiStatusBarState;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.onetrack.helper.CacheCleaner;
import app.turbo.util.ReflectUtils;

import com.miui.common.utils.ActivityLauncher;
import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.UserUtils;
import com.miui.permcenter.compact.AppOpsUtilsCompat;
import com.miui.permcenter.privacymanager.StatusBar;
import com.miui.permission.PermissionManager;
import com.miui.securitycenter.R;

import miui.os.Build;

public class StatusBarFlares extends PrivacyFlaresManager {
    private static final String TAG = "MIUISafety-Flares";
    private String lastContent;

    @Override
    public void update(int capsule, StatusBar notification) {
        String content;
        if (Build.IS_INTERNATIONAL_BUILD) {
            return;
        }
        boolean led = false;
        Bundle bundle = null;
        // A zero capsule, a null notification or missing privacy access all take the else branch.
        // That branch resets lastContent, then still sends the capsule value with a null bundle
        // and requests the LED off.
        if (capsule != 0 && notification != null && notification.hasPrivacyAccess()) {
            // pickHighestPerm returns 0 when no known perm is active; toPrivacyType then gives 3
            // and the LED stays off.
            long perm = pickHighestPerm(notification.getActivePerm());
            String title = ActivityLauncher.getAppLabel(this.context, notification.pkgName);
            content = this.context.getResources().getString(R.string.flare_hint_content, title);
            // Only the text is compared, so a change of permission for the same app label also
            // returns here, leaving the sent type and the LED as they were.
            if (TextUtils.equals(this.lastContent, content)) {
                StringBuilder builder = new StringBuilder();
                builder.append("update return same with last: ");
                builder.append(content);
                Log.w(TAG, builder.toString());
                return;
            }
            this.lastContent = content;
            Bundle extras = new Bundle();
            extras.putString("android.intent.extra.PACKAGE_NAME", notification.pkgName);
            StringBuilder append = new StringBuilder().append("update content:");
            append.append(content);
            Log.w(TAG, append.toString());
            extras.putString("key_privacy_content", content);
            extras.putInt("key_privacy_type", toPrivacyType(perm));
            Intent intent = new Intent("com.miui.action.open_status_bar");
            // Setting the package limits resolution of the intent to components of this app.
            // FLAG_IMMUTABLE keeps holders of the PendingIntent from altering it, and
            // FLAG_UPDATE_CURRENT refreshes the extras of a matching existing one.
            intent.setPackage(this.context.getPackageName());
            extras.putParcelable("key_flares_pending", ReceiverUtils.createPendingIntent(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, UserUtils.getCurrentUserHandle()));
            bundle = extras;
            // Only the video recorder perm turns the LED on.
            led = (perm == PermissionManager.PERM_ID_VIDEO_RECORDER);
        } else {
            this.lastContent = null;
        }
        // content is reused here only as the tag string for ReflectUtils.invoke, the same value as
        // TAG.
        content = "MIUISafety-Flares";
        Class[] paramTypes = new Class[]{Integer.TYPE, String.class, Bundle.class};
        // Reached from both branches, so a zero capsule still gets through to setStatus, with a
        // null bundle.
        ReflectUtils.invoke(content, this.statusBarManager, "setStatus", paramTypes, capsule, "action_update_privacy_flares", bundle);
        LedController.setLed(this.context, led);
    }

    @Override
    public void updateCapsule(StatusBar notification, String capsule, int tag) {
        if (Build.IS_INTERNATIONAL_BUILD || notification == null) {
            return;
        }
        long perm = notification.getHighestPerm();
        // Perms without an icon are ignored, and on international builds that covers every perm.
        if (this.iconResMap.containsKey(Long.valueOf(perm))) {
            try {
                // PrivacyMonitorManager.smsPermId opens the screen-share tip action; any other
                // mapped perm opens the status bar action.
                String content = perm == PrivacyMonitorManager.smsPermId ? "com.miui.action.open_screen_share_tip" : "com.miui.action.open_status_bar";
                Intent intent = new Intent(content);
                PendingIntent pendingIntent = ReceiverUtils.createPendingIntent(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, UserUtils.getCurrentUserHandle());
                MiuiStatusBarState.MiniStateViewBuilder miniBuilder = new MiuiStatusBarState.MiniStateViewBuilder(this.context);
                Integer iconResid = (Integer) this.iconResMap.get(Long.valueOf(perm));
                if (perm == PrivacyMonitorManager.smsPermId) {
                    int i = 0;
                    // A high-risk package gets the warning icon and mode value 1, and any other
                    // gets 0. The mode is written for that package and user through
                    // setModeWithXSpace on each capsule update.
                    if (PrivacyMonitorManager.getInstance(this.context).isScreenShareHighRisk(capsule)) {
                        iconResid = Integer.valueOf(R.drawable.status_bar_access_sms_warning);
                        i = 1;
                    }
                    AppOpsUtilsCompat.setModeWithXSpace(this.context, this.appOpsManager, capsule, tag, 10041, i);
                }
                // The constructor fills colorMap with the same four keys as iconResMap, so this
                // lookup finds a color for any perm that passed the containsKey check.
                miniBuilder.setAppIcon(iconResid).setBackgroundColor((Integer) this.colorMap.get(Long.valueOf(perm)));
                if (pendingIntent != null) {
                    miniBuilder.setPendingIntent(pendingIntent);
                }
                // The state is keyed by String.valueOf(perm), the same key dismiss clears, so
                // dismissing the same perm targets this capsule.
                MiuiStatusBarState statusBarState = new MiuiStatusBarState(String.valueOf(perm), null, miniBuilder.build(), 0);
                MiuiStatusBarManager.applyState(this.context, statusBarState);
                CacheCleaner.record("capsule_exposure");
                StringBuilder msg = new StringBuilder();
                msg.append("updateStatusBarCapsule pkg:");
                msg.append(notification.pkgName);
                msg.append(",user:");
                msg.append(notification.userId);
                msg.append(",tag:");
                msg.append(perm);
                Log.w(TAG, msg.toString());
            } catch (Exception e) {
                StringBuilder errormsg = new StringBuilder();
                errormsg.append("updateStatusBarCapsule error: ");
                errormsg.append(e);
                Log.e(TAG, errormsg.toString());
            }
        }
    }

    @Override
    public void dismiss(long perm) {
        StringBuilder tagmsg = new StringBuilder();
        tagmsg.append("dismissStatusBarCapsule with tag:");
        tagmsg.append(perm);
        Log.w(TAG, tagmsg.toString());
        try {
            // Uses the same String.valueOf(perm) key as updateCapsule; failures are only logged.
            MiuiStatusBarManager.clearState(this.context, String.valueOf(perm));
        } catch (Exception e) {
            Log.e(TAG, "dismissStatusBarCapsule exception:", e);
        }
    }

    public StatusBarFlares(Context context) {
        super(context);
        // On international builds both maps stay empty, so isShowing depends only on
        // supportedPerms and the smsPermId check.
        if (!Build.IS_INTERNATIONAL_BUILD) {
            this.iconResMap.put(Long.valueOf(PermissionManager.PERM_ID_VIDEO_RECORDER), Integer.valueOf(R.drawable.status_bar_access_camera_active));
            this.iconResMap.put(Long.valueOf(PermissionManager.PERM_ID_AUDIO_RECORDER), Integer.valueOf(R.drawable.status_bar_access_microphone_active));
            this.iconResMap.put(Long.valueOf(PermissionManager.PERM_ID_LOCATION), Integer.valueOf(R.drawable.status_bar_access_gps_active));
            this.iconResMap.put(PrivacyMonitorManager.smsPermId, Integer.valueOf(R.drawable.status_bar_access_sms_active));
            this.colorMap.put(Long.valueOf(PermissionManager.PERM_ID_VIDEO_RECORDER), Integer.valueOf(context.getResources().getColor(R.color.status_bar_capsule_color_video)));
            this.colorMap.put(Long.valueOf(PermissionManager.PERM_ID_AUDIO_RECORDER), Integer.valueOf(context.getResources().getColor(R.color.status_bar_capsule_color_air)));
            this.colorMap.put(Long.valueOf(PermissionManager.PERM_ID_LOCATION), Integer.valueOf(context.getResources().getColor(R.color.status_bar_capsule_color_navigation)));
            this.colorMap.put(PrivacyMonitorManager.smsPermId, Integer.valueOf(context.getResources().getColor(R.color.status_bar_capsule_color_air)));
        }
    }
}
