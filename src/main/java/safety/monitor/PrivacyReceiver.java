/*
 * Receives broadcasts for the privacy monitor and turns most of them into messages on the handler
 * passed in, so the work runs on that handler's thread. A few actions call PrivacyMonitorManager
 * directly instead. Actions are matched in turn and each branch returns, so one intent triggers at
 * most one effect. Message payloads are packed into a Bundle under the same keys as the incoming
 * extras.
 */
package safety.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.miui.permission.PermissionManager;

public class PrivacyReceiver extends BroadcastReceiver {
    /**
     * Receives every message-based action; its owner decides which thread processes them.
     */
    private final Handler handler;

    public PrivacyReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("miui.intent.aciton.ACTION_USING_STATUS_BAR_PERMISSION".equals(action)) {
            // Missing extras default to permId 0 and type 3; a missing list is null.
            long permId = intent.getLongExtra("extra_permissionId", 0L);
            String[] usingList = intent.getStringArrayExtra("extra_data");
            int type = intent.getIntExtra("extra_type", 3);
            // Either missing value drops the broadcast after logging, before any message is built.
            if (permId == 0 || usingList == null) {
                Log.e("MIUISafety-Receiver", "Lack privacy info permId: " + permId + " ,usingList: " + usingList);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putLong("extra_permissionId", permId);
            bundle.putInt("extra_type", type);
            bundle.putStringArray("extra_data", usingList);
            // A message is sent only below Android Q and only for these three permission ids;
            // otherwise the bundle is built and then dropped.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && (permId == PermissionManager.PERM_ID_LOCATION || permId == PermissionManager.PERM_ID_AUDIO_RECORDER || permId == PermissionManager.PERM_ID_VIDEO_RECORDER)) {
                // Types 2 and 3 both pass, so a broadcast without extra_type, which defaults to 3,
                // is forwarded; any other type is dropped.
                if (type == 2 || type == 3) {
                    Message message = this.handler.obtainMessage(2456);
                    message.setData(bundle);
                    this.handler.sendMessage(message);
                    return;
                }
                return;
            }
            return;
        }
        if ("com.miui.action.sync_status_bar".equals(action)) {
            Log.i("MIUISafety-Receiver", "user close some monitor, sync now");
            // Sends message 258 with no payload.
            this.handler.sendMessage(this.handler.obtainMessage(258));
            return;
        }
        if ("com.miui.action.open_status_bar".equals(action)) {
            // These two actions act at once, on the thread running onReceive, without going
            // through the handler.
            PrivacyMonitorManager.getInstance(context).showCapsulePanel();
            return;
        }
        if ("com.miui.action.open_screen_share_tip".equals(action)) {
            PrivacyMonitorManager.getInstance(context).showScreenShareTip();
            return;
        }
        if ("com.miui.action.open_screen_share_protection".equals(action)) {
            Log.i("MIUISafety-Receiver", "open screen share protection");
            // A missing extra is sent as false.
            boolean open = intent.getBooleanExtra("open_screen_share_protection", false);
            Message message = this.handler.obtainMessage(2454);
            Bundle bundle = new Bundle();
            bundle.putBoolean("open_screen_share_protection", open);
            message.setData(bundle);
            this.handler.sendMessage(message);
            return;
        }
        if ("com.miui.action.remove_screen_share_high_risk_app".equals(action)) {
            Message message = this.handler.obtainMessage(2453);
            Bundle bundle = new Bundle();
            // The package string is null when the extra is missing, and it is passed on as is.
            bundle.putString("remove_screen_share_high_risk_app", intent.getStringExtra("remove_screen_share_high_risk_app"));
            message.setData(bundle);
            this.handler.sendMessage(message);
            return;
        }
        if ("android.intent.action.LOCALE_CHANGED".equals(action)) {
            // No payload; only the message code tells the handler what happened.
            this.handler.sendEmptyMessage(2451);
            return;
        }
        if ("com.miui.action.hide_fullscreen_flare".equals(action)) {
            this.handler.sendEmptyMessage(2450);
        } else if ("com.miui.action.check_pkg_perm_running".equals(action)) {
            // The package name comes from the standard EXTRA_PACKAGE_NAME key and may be null;
            // actions that match no branch do nothing.
            PrivacyMonitorManager.getInstance(context).scheduleDelayedCheck(intent.getStringExtra("android.intent.extra.PACKAGE_NAME"));
        }
    }
}
