/*
 * Fires when the battery level is exactly a target percentage while the charging state fits the
 * chosen direction. values picks the direction and holds one target per direction. Both getTitle
 * and isConditionMet derive the target the same way. isConditionMet reads the battery level from
 * the current battery-changed intent on each call.
 */
package com.miui.autotask.taskitem;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.miui.common.utils.ReceiverUtils;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

public class BatteryConditionItem extends TaskItem {
    private static final String TAG = "NewAutoTaskManager-battery";
    // values[0] == 0 means "battery reduces to values[1]", otherwise "battery charges to values[2]"
    @SerializedName("c")
    private int[] values;

    @Override
    public int getIconResId() {
        return R.drawable.ic_task_battery_result;
    }

    @Override
    public int getSmallIconResId() {
        return R.drawable.ic_task_small_battery_result;
    }

    @Override
    public String getKey() {
        return "key_battery_condition_item";
    }

    @Override
    public String getTitle() {
        // Fewer than three entries cannot name a direction and target, so the title is empty.
        if (values == null || values.length < 3) {
            return "";
        }
        boolean isReduce = values[0] == 0;
        // The target is raised to at least 1, so a stored 0 shows and behaves as 1%.
        int percent = Math.max(1, isReduce ? values[1] : values[2]);
        int titleId = isReduce ? R.string.auto_task_battery_condition_title_reduce : R.string.auto_task_battery_condition_title_add;
        return Application.I().getResources().getString(titleId, percent);
    }

    @Override
    public String getDescription() {
        return getStringRes(R.string.auto_task_battery_condition_desc);
    }

    @Override
    public int getImageResId() {
        return R.drawable.ic_task_battery_condition_large;
    }

    @Override
    public boolean hasSwitch() {
        // A non-empty array shows the switch, yet getTitle and isConditionMet need three entries.
        return getValues() != null && getValues().length > 0;
    }

    @Override
    public boolean isConditionMet() {
        if (values == null || values.length < 3) {
            Log.e(TAG, "values fail");
            return false;
        }
        boolean isReduce = values[0] == 0;
        int percent = Math.max(1, isReduce ? values[1] : values[2]);
        Log.e(TAG, "isReduce = " + isReduce + ", percent = " + percent);
        // No receiver is passed; only the returned battery-changed intent is read.
        Intent batteryStatus = ReceiverUtils.registerReceiver(Application.I(), null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), 4);
        if (batteryStatus == null) {
            Log.e(TAG, "intent == null");
            return false;
        }
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery counts as charging, so a charge-to-100 target can match after charging
        // completes.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        // A missing level defaults to 0, which can never equal the target because the target is at
        // least 1.
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        Log.e(TAG, "status = " + status + ", isCharging = " + isCharging + ", level = " + level);
        // Matching is exact, not a threshold. For a drop to 20, level 20 while not charging is
        // met, but level 19 is not. A charging target instead requires isCharging to be true.
        return level == percent && isCharging != isReduce;
    }

    public int[] getValues() {
        return values;
    }

    public void setValues(int[] values) {
        this.values = values;
    }
}
