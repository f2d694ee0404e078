package com.miui.soltezo.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.common.utils.UserUtils;

import java.util.List;

import app.audio.GameAudioUtils;
import booster.BoosterSettings;
import helper.ToolLauncher;
import com.miui.securitycenter.R;

/**
 * The one-tap actions of the game toolbox grid. The switches flip their stored state and show the
 * new state on the tapped row (icon selected, title in the accent colour).
 */
public class ToolboxActions {
    private static final String TAG = "ToolboxActions";

    public static void openDrariro(Context context) {
        ToolLauncher.startScreening(context);
    }

    public static void startHangup(Context context) {
        ToolLauncher.startHangupListening(context);
    }

    public static void takeScreenshot(Context context) {
        ToolLauncher.takeScreenshot(context);
    }

    public static void startRecord(Context context) {
        ToolLauncher.startScreenRecord(context);
    }

    public static void toggleDnd(Context context, View row, boolean fromToolbox) {
        boolean on = !BoosterSettings.isDndOn(false);
        BoosterSettings.setDndOn(on);
        updateRow(context, row, on);
    }

    public static void toggleGameAudio(Context context, View row) {
        boolean on = !GameAudioUtils.isGameSoundEffectEnabled();
        GameAudioUtils.setGameSoundEffectEnabled(on);
        updateRow(context, row, on);
    }

    /** Eye protection is kept per game and user, as ProtectEyeManager reads it. */
    public static void toggleEyeProtect(Context context, View row, String packageName) {
        int userId = UserUtils.getUserId(GameTitleStore.getUid());
        boolean on = !ProtectEyeManager.Companion.getInstance().isEnabled(packageName, userId);
        PreferenceUtils.setPreferenceBoolean("gb_protect_eye_" + packageName + "_" + userId, on);
        updateRow(context, row, on);
    }

    public static void toggleBarrageNotice(Context context, View row) {
        boolean on = !BarrageUtils.isBulletChatEnabled(context);
        BarrageUtils.setBulletChatEnabled(context, on);
        updateRow(context, row, on);
    }

    public static void toggleGameTime(Context context, View row, String packageName) {
        boolean on = !TurboUtils.isGameTimeEnabled();
        TurboUtils.setGameTimeEnabled(on);
        updateRow(context, row, on);
    }

    public static void toggleWifi(Context context, View row) {
        WifiManager wifi = context.getSystemService(WifiManager.class);
        if (wifi == null) {
            return;
        }
        boolean on = !wifi.isWifiEnabled();
        wifi.setWifiEnabled(on);
        updateRow(context, row, on);
    }

    /** Moves mobile data to the other active SIM; nothing happens with fewer than two. */
    public static void toggleSimCard(Context context, View row) {
        SubscriptionManager manager = context.getSystemService(SubscriptionManager.class);
        try {
            List<SubscriptionInfo> list = manager == null ? null : manager.getActiveSubscriptionInfoList();
            if (list == null || list.size() < 2) {
                return;
            }
            int current = SubscriptionManager.getDefaultDataSubscriptionId();
            for (SubscriptionInfo info : list) {
                if (info.getSubscriptionId() != current) {
                    manager.setDefaultDataSubId(info.getSubscriptionId());
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "toggleSimCard", e);
        }
    }

    private static void updateRow(Context context, View row, boolean on) {
        if (row == null) {
            return;
        }
        ImageView icon = row.findViewById(R.id.game_toolbox_main_view_imageview);
        if (icon != null) {
            icon.setSelected(on);
        }
        TextView title = row.findViewById(R.id.game_toolbox_main_view_tv);
        if (title != null) {
            title.setTextColor(context.getResources().getColor(on ? R.color.game_toolbox_main_view_tv_text_color : R.color.game_toolbox_main_view_tv_text_color_2));
        }
    }
}
