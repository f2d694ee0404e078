/*
 * Decides whether a charging condition holds and supplies the text and icons shown for it. The
 * decision combines the on/off switch inherited from SwitchTypeItem with a saved state code. State
 * 1 (WIRED_CHARGE_STATE) or 2 (WIRELESS_CHARGE_STATE) picks a charge kind. isConditionMet reads
 * flags from the shared AutoTaskConditionMonitor singleton and from BatteryUtils, so its answer
 * reflects whatever those report at the moment of the call.
 */
package com.miui.autotask.taskitem;

import battery.health.BatteryUtils;

import android.util.Log;

import autotask.AutoTaskConditionMonitor;

import com.google.gson.annotations.SerializedName;
import com.miui.securitycenter.R;

public class ChargeConditionItem extends SwitchTypeItem {
    private static final int WIRED_CHARGE_STATE = 1;
    private static final int WIRED_OR_NOT_IRRELEVANT = 0;
    private static final int WIRELESS_CHARGE_STATE = 2;
    public static final int WIRELESS_SUPPORT_NOT_CHARGE_OPTION = 3;
    /**
     * Stored under the short JSON key "d". It stays -1 until setState is called, and any value
     * other than 1 or 2 falls back to answering with the switch alone.
     */
    @SerializedName("d")
    private int mState = -1;

    @Override
    public String getDescription() {
        return getStringRes(R.string.charge_condition_item_description);
    }

    @Override
    public int getIconResId() {
        return R.drawable.charge_condition_item_icon_res_id;
    }

    @Override
    public int getImageResId() {
        return R.drawable.charge_condition_item_image_res_id;
    }

    @Override
    public String getKey() {
        return "key_charge_condition_item";
    }

    @Override
    public int getSmallIconResId() {
        return R.drawable.charge_condition_item_small_icon_res_id;
    }

    @Override
    public String getTitle() {
        int strId;
        if (!isSwitchOn()) {
            strId = R.string.auto_task_dialogs_items_2;
        } else {
            // Title choice: switch off gives items_2, state 1 gives items_2_2, state 2 gives
            // items_3, and any other state with the switch on gives items_1.
            int state = mState;
            if (state != 1) {
                strId = state != 2 ? R.string.auto_task_dialogs_items_1 : R.string.auto_task_dialogs_items_3;
            } else {
                strId = R.string.auto_task_dialogs_items_2_2;
            }
        }
        return getStringRes(strId);
    }

    @Override
    public boolean isConditionMet() {
        boolean isWired;
        boolean result;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ChargeConditionItem meetTheCondition: ");
        stringBuilder.append(isSwitchOn());
        stringBuilder.append(" ");
        stringBuilder.append(this.mState);
        Log.d("NewAutoTask", stringBuilder.toString());
        // When the monitor's isSuppressed is false, the result is the inverse of the switch, so a
        // switched-off item counts as met here without any charge-type check.
        if (!AutoTaskConditionMonitor.getInstance().isSuppressed()) {
            return !isSwitchOn();
        }
        // Devices without charge-type support ignore mState and answer with the switch alone.
        if (!BatteryUtils.isChargeTypeSupported()) {
            return isSwitchOn();
        }
        isWired = AutoTaskConditionMonitor.getInstance().isSilent();
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append("ChargeConditionItem meetTheCondition: isWired = ");
        stringBuilder2.append(isWired);
        Log.d("NewAutoTask", stringBuilder2.toString());
        // State 1 is met when the monitor's isSilent flag (logged as isWired) is true, and state 2
        // when it is false. For example, mState 2 with isWired false returns true; any other state
        // returns isSwitchOn().
        int state = this.mState;
        if (state != 1) {
            if (state != 2) {
                return isSwitchOn();
            }
            result = !isWired;
        } else {
            result = isWired;
        }
        return result;
    }

    public int getState() {
        return this.mState;
    }

    public void setState(int state) {
        this.mState = state;
    }
}
