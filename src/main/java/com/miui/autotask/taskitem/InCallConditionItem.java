/*
 * Call-related condition with three kinds chosen by inCallType: CALL (103), MISSING (104) and
 * NO_IN_CALL (105). isConditionMet reads the monitor's lastAction and lastSyncTime fields.
 * getCallStateCode and setInCallTypeFromCode convert between these kinds and a 0/1 code.
 */
package com.miui.autotask.taskitem;

import autotask.AutoTaskConditionMonitor;

import com.google.gson.annotations.SerializedName;
import com.miui.securitycenter.R;

public class InCallConditionItem extends TaskItem {
    public static final int CALL = 103;
    public static final int MISSING = 104;
    public static final int NO_IN_CALL = 105;
    /**
     * Stored under key "c". It defaults to 0, which matches no kind, so the title is empty,
     * hasSwitch is false and the condition is never met.
     */
    @SerializedName("c")
    private int inCallType;

    @Override
    public String getDescription() {
        return getStringRes(R.string.auto_task_dialogs_first_23);
    }

    @Override
    public int getIconResId() {
        return R.drawable.in_call_condition_item_icon_res_id;
    }

    @Override
    public int getImageResId() {
        return R.drawable.in_call_condition_item_image_res_id;
    }

    @Override
    public String getKey() {
        return "key_incall_condition_item";
    }

    @Override
    public int getSmallIconResId() {
        return R.drawable.in_call_condition_item_small_icon_res_id;
    }

    @Override
    public String getTitle() {
        switch (getInCallType()) {
            case 103:
                return getStringRes(R.string.auto_task_dialogs_first_23);
            case MISSING /*104*/:
                return getStringRes(R.string.auto_task_dialogs_second_2);
            case NO_IN_CALL /*105*/:
                return getStringRes(R.string.in_call_condition_item_title);
        }
        return "";
    }

    @Override
    public boolean hasSwitch() {
        switch (getInCallType()) {
            case 103:
            case MISSING /*104*/:
            case NO_IN_CALL /*105*/:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean isConditionMet() {
        boolean isMet = true;
        switch (getInCallType()) {
            case 103:
                // CALL is met only when the monitor's lastAction equals 2.
                if (AutoTaskConditionMonitor.getInstance().lastAction != 2) {
                    isMet = false;
                }
                return isMet;
            case MISSING /*104*/:
                // MISSING is met for 5 seconds after lastSyncTime. For example, a sync at time t
                // matches at t + 4,999 ms but not at t + 5,000 ms.
                if (System.currentTimeMillis() - AutoTaskConditionMonitor.getInstance().lastSyncTime < 5000L) {
                    return true;
                }
                return false;
            case NO_IN_CALL /*105*/:
                // NO_IN_CALL is the exact complement of CALL: met whenever lastAction is not 2.
                if (AutoTaskConditionMonitor.getInstance().lastAction != 2) {
                    isMet = true;
                } else {
                    isMet = false;
                }
                return isMet;
            default:
                return false;
        }
    }

    public int getInCallType() {
        return this.inCallType;
    }

    /**
     * Returns 0 only for CALL. MISSING, NO_IN_CALL and an unset type all give 1.
     */
    public int getCallStateCode() {
        if (getInCallType() == 103) {
            return 0;
        }
        return 1;
    }

    public void setInCallType(int inCallType) {
        this.inCallType = inCallType;
    }

    /**
     * Only yields CALL for code 0 or MISSING for any other code. For example, NO_IN_CALL gives 1
     * through getCallStateCode, and that code maps back to MISSING.
     */
    public void setInCallTypeFromCode(int callState) {
        setInCallType(callState == 0 ? 103 : MISSING);
    }
}
