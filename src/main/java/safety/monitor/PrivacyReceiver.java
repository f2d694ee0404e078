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
    private final Handler handler;

    public PrivacyReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("miui.intent.aciton.ACTION_USING_STATUS_BAR_PERMISSION".equals(action)) {
            long longExtra = intent.getLongExtra("extra_permissionId", 0L);
            String[] stringArrayExtra = intent.getStringArrayExtra("extra_data");
            int intExtra = intent.getIntExtra("extra_type", 3);
            if (longExtra == 0 || stringArrayExtra == null) {
                Log.e("MIUISafety-Receiver", "Lack privacy info permId: " + longExtra + " ,usingList: " + stringArrayExtra);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putLong("extra_permissionId", longExtra);
            bundle.putInt("extra_type", intExtra);
            bundle.putStringArray("extra_data", stringArrayExtra);
            if (Build.VERSION.SDK_INT < 29 && (longExtra == PermissionManager.PERM_ID_LOCATION || longExtra == PermissionManager.PERM_ID_AUDIO_RECORDER || longExtra == PermissionManager.PERM_ID_VIDEO_RECORDER)) {
                if (intExtra == 2 || intExtra == 3) {
                    Message messageObtainMessage = this.handler.obtainMessage(2456);
                    messageObtainMessage.setData(bundle);
                    this.handler.sendMessage(messageObtainMessage);
                    return;
                }
                return;
            }
            return;
        }
        if ("com.miui.action.sync_status_bar".equals(action)) {
            Log.i("MIUISafety-Receiver", "user close some monitor, sync now");
            Message messageObtainMessage2 = this.handler.obtainMessage(258);
            this.handler.sendMessage(messageObtainMessage2);
            return;
        }
        if ("com.miui.action.open_status_bar".equals(action)) {
            PrivacyMonitorManager.getInstance(context).showCapsulePanel();
            return;
        }
        if ("com.miui.action.open_screen_share_tip".equals(action)) {
            PrivacyMonitorManager.getInstance(context).showScreenShareTip();
            return;
        }
        if ("com.miui.action.open_screen_share_protection".equals(action)) {
            Log.i("MIUISafety-Receiver", "open screen share protection");
            boolean booleanExtra = intent.getBooleanExtra("open_screen_share_protection", false);
            Message messageObtainMessage3 = this.handler.obtainMessage(2454);
            Bundle bundle2 = new Bundle();
            bundle2.putBoolean("open_screen_share_protection", booleanExtra);
            messageObtainMessage3.setData(bundle2);
            this.handler.sendMessage(messageObtainMessage3);
            return;
        }
        if ("com.miui.action.remove_screen_share_high_risk_app".equals(action)) {
            Message messageObtainMessage4 = this.handler.obtainMessage(2453);
            Bundle bundle3 = new Bundle();
            bundle3.putString("remove_screen_share_high_risk_app", intent.getStringExtra("remove_screen_share_high_risk_app"));
            messageObtainMessage4.setData(bundle3);
            this.handler.sendMessage(messageObtainMessage4);
            return;
        }
        if ("android.intent.action.LOCALE_CHANGED".equals(action)) {
            this.handler.sendEmptyMessage(2451);
            return;
        }
        if ("com.miui.action.hide_fullscreen_flare".equals(action)) {
            this.handler.sendEmptyMessage(2450);
        } else if ("com.miui.action.check_pkg_perm_running".equals(action)) {
            PrivacyMonitorManager.getInstance(context).scheduleDelayedCheck(intent.getStringExtra("android.intent.extra.PACKAGE_NAME"));
        }
    }
}
