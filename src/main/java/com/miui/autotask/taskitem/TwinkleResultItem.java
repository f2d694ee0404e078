/*
 * Toggles the DC backlight display effect. The dc_back_light system setting is read as the current
 * state. When it differs from the target, DisplayFeatureManager.setScreenEffect is called by
 * reflection and the new state is recorded in that setting. execute uses the switch value and
 * revert uses its opposite.
 */
package com.miui.autotask.taskitem;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

public class TwinkleResultItem extends SwitchTypeItem {
    /**
     * Passed as the first argument to setScreenEffect; the second argument is 1 for on or 0 for
     * off.
     */
    private static final int DC_BACK_LIGHT_MODE = 20;
    private static final String DC_BACK_LIGHT_SWITCH = "dc_back_light";

    @Override
    public int getIconResId() {
        return R.drawable.twinkle_result_item_icon_res_id;
    }

    @Override
    public int getSmallIconResId() {
        return R.drawable.twinkle_result_item_small_icon_res_id;
    }

    @Override
    public String getKey() {
        return "key_twinkle_result_item";
    }

    @Override
    public String getTitle() {
        return getStringRes(isSwitchOn() ? R.string.auto_task_dialogs_first_7 : R.string.auto_task_dialogs_second_8);
    }

    @Override
    public String getDescription() {
        return getStringRes(R.string.auto_task_dialogs_mode_select_dialog_title);
    }

    @Override
    public int getImageResId() {
        return R.drawable.twinkle_result_item_image_res_id;
    }

    @Override
    public void execute() {
        applyBackLight(isSwitchOn());
    }

    @Override
    public void revert() {
        // isSwitchOn() ^ true is the same as !isSwitchOn().
        applyBackLight(isSwitchOn() ^ true);
    }

    private void applyBackLight(boolean open) {
        ContentResolver contentResolver = ((Context) Application.getInstance()).getContentResolver();
        // A missing setting reads as -1, which counts as off, so turning on proceeds and turning
        // off is skipped.
        boolean enabled = Settings.System.getInt(contentResolver, DC_BACK_LIGHT_SWITCH, -1) == 1;
        if (enabled == open) {
            return;
        }
        // A reflective failure is only printed; the setting below is still written, so it records
        // the requested state even when the display call did not run.
        try {
            Class cls = Class.forName("miui.hardware.display.DisplayFeatureManager");
            Object invoke = cls.getMethod("getInstance", new Class[0]).invoke(cls, new Object[0]);
            Class cls2 = Integer.TYPE;
            invoke.getClass().getMethod("setScreenEffect", new Class[]{cls2, cls2}).invoke(invoke, new Object[]{Integer.valueOf(DC_BACK_LIGHT_MODE), Integer.valueOf(open ? 1 : 0)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        Settings.System.putInt(contentResolver, DC_BACK_LIGHT_SWITCH, open ? 1 : 0);
    }
}
