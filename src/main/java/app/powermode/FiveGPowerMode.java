/*
 * Turns 5G off when the power mode is entered and turns it back on when it is left, keeping the
 * global switch and the two per-slot switches in system settings in between. For the global value,
 * -1 means nothing is saved, so entry stores it only once and restore resets it after use. Both
 * paths return early unless the phone is idle, 5G is supported and the mode can be changed, and
 * both run under a lock on the class.
 */
package app.powermode;

import android.content.Context;
import android.provider.Settings;

import battery.health.RiskPrefs;

import com.miui.networkassistant.utils.TelephonyUtil;

public class FiveGPowerMode implements PowerMode {
    //  保存 POWER_CENTER_IS_5G_MODE_ENABLE 设置项的key
    private static final String POWER_CENTER_IS_5G_MODE_ENABLE = "power_center_is_5g_mode_enable";

    //  保存 IS_5G_MODE_ENABLE 设置项的key
    private static final String POWER_CENTER_IS_5G_MODE_ENABLE_SLOT0 = "power_center_is_5g_mode_enable_slot0";
    private static final String POWER_CENTER_IS_5G_MODE_ENABLE_SLOT1 = "power_center_is_5g_mode_enable_slot1";

    //  恢复5G设置状态
    public static void restore5gState(Context context) {
        //   POWER_CENTER_IS_5G_MODE_ENABLE          进入省电模式前保存的5G总开关状态 (-1 表示未保存)
        int is5GModeEnable = Settings.System.getInt(context.getContentResolver(), POWER_CENTER_IS_5G_MODE_ENABLE, -1);
        if (-1 == is5GModeEnable) {
            return;
        }
        // 仅恢复 is5GModeEnable 的值不为-1时 且 用户之前所保存的状态与此时不一致时
        boolean isBefore5GEnable = is5GModeEnable == 1;
        if (isBefore5GEnable != RiskPrefs.is5gEnabled(context)) {
            RiskPrefs.set5gEnabled(isBefore5GEnable);
        }
        // 重置设置项的值
        Settings.System.putInt(context.getContentResolver(), POWER_CENTER_IS_5G_MODE_ENABLE, -1);
        //  恢复5G子开关。
        boolean isSlot0Enable = RiskPrefs.isSlot5gEnabled(0);
        boolean isSlot1Enable = RiskPrefs.isSlot5gEnabled(1);
        // Slot values are not reset to -1 here; a slot is switched back on only if it was saved as
        // 1 and is off now, so a slot the user had off stays off.
        int slot0EnableBeforePowerMode = Settings.System.getInt(context.getContentResolver(), POWER_CENTER_IS_5G_MODE_ENABLE_SLOT0, -1);
        int slot1EnableBeforePowerMode = Settings.System.getInt(context.getContentResolver(), POWER_CENTER_IS_5G_MODE_ENABLE_SLOT1, -1);
        if (slot0EnableBeforePowerMode == 1 && !isSlot0Enable) {
            RiskPrefs.setSlot5gEnabled(true, 0);
        }

        if (slot1EnableBeforePowerMode == 1 && !isSlot1Enable) {
            RiskPrefs.setSlot5gEnabled(true, 1);
        }
    }

    @Override
    public void leavePowerMode(Context context) {
        // Unlike entry, leaving does not check is5gModeLocked, so a restore can run while the mode
        // is locked.
        if (!TelephonyUtil.isPhoneIdleState(context)) return;
        if (!RiskPrefs.is5gSupported()) return;
        if (!RiskPrefs.canChange5gMode(context)) return;

        synchronized (FiveGPowerMode.class) {
            restore5gState(context);
        }
    }

    @Override
    public void enterPowerMode(Context context) {
        if (!TelephonyUtil.isPhoneIdleState(context)) return;
        if (!RiskPrefs.is5gSupported()) return;
        if (!RiskPrefs.canChange5gMode(context)) return;
        if (RiskPrefs.is5gModeLocked(context)) return;

        synchronized (FiveGPowerMode.class) {
            //  save 5G总开关 状态
            int is5GModeEnable = Settings.System.getInt(context.getContentResolver(), POWER_CENTER_IS_5G_MODE_ENABLE, -1);
            boolean saved = RiskPrefs.is5gEnabled(context);
            int before5GEnable = saved ? 1 : 0;
            // If entry runs twice without a leave in between, the first saved value is kept; the
            // second call would otherwise save the already-off state 0, and restore would leave 5G
            // off.
            if (-1 == is5GModeEnable) {
                //   保存 is5GModeEnable 设置项的值
                Settings.System.putInt(context.getContentResolver(), POWER_CENTER_IS_5G_MODE_ENABLE, before5GEnable);
            }
            // 关闭5G开关。
            if (before5GEnable != 0) {
                RiskPrefs.set5gEnabled(false);
            }
            //   5G子开关状态
            boolean existSim1 = RiskPrefs.isSlot5gEnabled(0);
            boolean existSim2 = RiskPrefs.isSlot5gEnabled(1);
            int is5GModeEnable1 = existSim1 ? 1 : 0;
            int is5GModeEnable2 = existSim2 ? 1 : 0;
            //   保存 开关前的状态
            Settings.System.putInt(context.getContentResolver(), POWER_CENTER_IS_5G_MODE_ENABLE_SLOT0, is5GModeEnable1);
            Settings.System.putInt(context.getContentResolver(), POWER_CENTER_IS_5G_MODE_ENABLE_SLOT1, is5GModeEnable2);
            //  判定卡槽一的值 并且改变其状态
            if (is5GModeEnable1 != 0) {
                RiskPrefs.setSlot5gEnabled(false, 0);
            }
            //  判定卡槽二的值 并且改变其状态
            if (is5GModeEnable2 != 0) {
                RiskPrefs.setSlot5gEnabled(false, 1);
            }
        }
    }
}
