/*
 * Result that sets the system haptic_feedback_enabled setting. execute applies the switch value
 * and revert applies its opposite, writing only when the current state differs.
 */
package com.miui.autotask.taskitem;

import android.content.Context;
import android.provider.Settings;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

public class TouchResultItem extends SwitchTypeItem {
    private static void setHapticEnabled(Context context, boolean enabled) {
        Settings.System.putInt(context.getContentResolver(), "haptic_feedback_enabled", enabled ? 1 : 0);
    }

    private static boolean isHapticEnabled(Context context) {
        // A missing setting counts as enabled (default 1); any stored value other than 1 counts as
        // disabled.
        return Settings.System.getInt(context.getContentResolver(), "haptic_feedback_enabled", 1) == 1;
    }

    @Override
    public int getIconResId() {
        return R.drawable.touch_result_item_icon_res_id;
    }

    @Override
    public int getSmallIconResId() {
        return R.drawable.touch_result_item_small_icon_res_id;
    }

    @Override
    public String getKey() {
        return "key_touch_result_item";
    }

    @Override
    public String getTitle() {
        return getStringRes(isSwitchOn() ? R.string.auto_task_dialogs_first_20 : R.string.auto_task_dialogs_second_20);
    }

    @Override
    public String getDescription() {
        return getStringRes(R.string.auto_task_dialogs_mode_choice_dialog_title);
    }

    @Override
    public int getImageResId() {
        return R.drawable.touch_result_item_image_res_id;
    }

    @Override
    public void execute() {
        applyHapticFeedback(isSwitchOn());
    }

    @Override
    public void revert() {
        applyHapticFeedback(!isSwitchOn());
    }

    private void applyHapticFeedback(boolean open) {
        Application application = Application.getInstance();
        // No write happens when the setting already matches. For example, with the switch on and
        // the setting at 1, execute changes nothing.
        if (isHapticEnabled(application) == open) {
            return;
        }
        setHapticEnabled(Application.getInstance(), open);
    }
}
