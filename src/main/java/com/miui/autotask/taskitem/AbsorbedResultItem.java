/*
 * Starts another app's focus-mode timing screen with a preset duration. The duration in focusTime
 * is filled in through Gson or setFocusTimeIndex. execute maps it back to an index, puts the index
 * in the launch intent and starts the activity from the application context. Tablets get the
 * landscape activity and other devices the portrait one. Nothing is undone on revert.
 */
package com.miui.autotask.taskitem;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.lang.reflect.Method;

import miui.os.Build;

public class AbsorbedResultItem extends TaskItem{

    public static final int FLAG_MIUI_CANCEL_SPLIT = (1 << 3);
    public static final int LOCK_30_MIN = 30;
    public static final int LOCK_60_MIN = 60;
    public static final int LOCK_90_MIN = 90;
    public static final String KEY_FOCUS_TIME_INDEX = "keyFocusModeTimeIndex";

    private static final String TAG = "TaskItem_AbsorbedResultItem";
    private static final String FOCUS_MODE_PKG_NAME = "com.xiaomi.misettings";
    private static final String FOCUS_MODE_PORT_CLASS_NAME = "com.xiaomi.misettings.usagestats.focusmode.port.FocusModeTimingPortActivity";
    private static final String FOCUS_MODE_LAND_CLASS_NAME ="com.xiaomi.misettings.usagestats.focusmode.land.FocusModeTimingLandActivity";

    // Intent.addMiuiFlags is a hidden MIUI API, so it is called through reflection
    public static void addMiuiFlags(Intent intent, int flags) {
        try {
            @SuppressLint("PrivateApi")
            Method method = Class.forName(Intent.class.getName()).getMethod("addMiuiFlags", int.class);
            method.setAccessible(true);
            method.invoke(intent, flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Duration in the units of the LOCK_ constants. It is also the plural quantity in the title,
     * and hasSwitch is true only while it is positive.
     */
    @SerializedName("c")
    private int focusTime;

    @Override
    public int getIconResId() {
        return R.drawable.ic_task_condition;
    }

    @Override
    public int getSmallIconResId() {
        return R.drawable.ic_task_small_condition;
    }

    @Override
    public String getKey() {
        return "key_absorbed_result_item";
    }

    @Override
    public String getTitle() {
        return Application.I().getResources().getQuantityString(R.plurals.auto_task_absorbed_result_title, getFocusTime(), getFocusTime());
    }

    @Override
    public String getDescription() {
        return getStringRes(R.string.auto_task_absorbed_result_description);
    }

    @Override
    public int getImageResId() {
        return R.drawable.ic_task_absorbed_condition;
    }

    @Override
    public boolean hasSwitch() {
        return getFocusTime() > 0;
    }

    @Override
    public void execute() {
        Context context = Application.I();
        Intent intent = new Intent();
        // The device type picks the activity, so a tablet always opens the landscape class.
        if (Build.IS_TABLET) {
            intent.setComponent(new ComponentName(FOCUS_MODE_PKG_NAME, FOCUS_MODE_LAND_CLASS_NAME));
        } else {
            intent.setComponent(new ComponentName(FOCUS_MODE_PKG_NAME, FOCUS_MODE_PORT_CLASS_NAME));
        }
        // The screen receives the index, not the duration. For example, a focusTime of 60 is sent
        // as 1.
        intent.putExtra(KEY_FOCUS_TIME_INDEX, getFocusTimeIndex());
        AbsorbedResultItem.addMiuiFlags(intent, FLAG_MIUI_CANCEL_SPLIT);
        // NEW_TASK is needed because the start comes from the application context, which has no
        // activity task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A missing or refused activity is only logged, so execute never throws to its caller.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "startActivity fail", e);
        }
    }

    /**
     * Starting the activity leaves no state in this item to restore, so revert does nothing.
     */
    @Override
    public void revert() {

    }

    public int getFocusTime() {
        return focusTime;
    }
    public int getFocusTimeIndex() {
        // Any duration other than 30, 60 or 90, such as 45 or -1, falls through to index 3.
        int focusTimeIndex = 3;
        switch (getFocusTime()) {
            case LOCK_30_MIN:
                focusTimeIndex = 0;
                break;
            case LOCK_60_MIN:
                focusTimeIndex = 1;
                break;
            case LOCK_90_MIN:
                focusTimeIndex = 2;
                break;
            default:
                break;
        }
        return focusTimeIndex;
    }

    public void setFocusTime(int focusTime) {
        this.focusTime = focusTime;
    }

    /**
     * This is the inverse of getFocusTimeIndex for indexes 0 to 2. Any other index stores -1,
     * which makes hasSwitch false.
     */
    public void setFocusTimeIndex(int index) {
        switch (index) {
            case 0:
                setFocusTime(LOCK_30_MIN);
                break;
            case 1:
                setFocusTime(LOCK_60_MIN);
                break;
            case 2:
                setFocusTime(LOCK_90_MIN);
                break;
            default:
                setFocusTime(-1);
                break;
        }
    }
}
