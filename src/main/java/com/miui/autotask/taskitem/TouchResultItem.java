package com.miui.autotask.taskitem;

import android.content.Context;
import android.provider.Settings;

import com.miui.securitycenter.Application;

public class TouchResultItem extends SwitchTypeItem {
    /**
     * Writes 1 for on and 0 for off.
     */
    private static void setHapticEnabled(Context context, boolean enabled) {
        Settings.System.putInt(context.getContentResolver(), "haptic_feedback_enabled", enabled ? 1 : 0);
    }

    private static boolean isHapticEnabled(Context context) {
        // An absent setting counts as enabled, since the default is 1.
        return Settings.System.getInt(context.getContentResolver(), "haptic_feedback_enabled", 1) == 1;
    }

    @Override
    public int getIconResId() {
        return 2131231803;
    }

    @Override
    public int getSmallIconResId() {
        return 2131231802;
    }

    @Override
    public String getKey() {
        return "key_touch_result_item";
    }

    @Override
    public String getTitle() {
        return getStringRes(isSwitchOn() ? 2131893019 : 2131892998);
    }

    @Override
    public String getDescription() {
        return getStringRes(2131893276);
    }

    @Override
    public int getImageResId() {
        return 2131231804;
    }

    @Override
    public void execute() {
        applyHapticFeedback(isSwitchOn());
    }

    @Override
    public void revert() {
        applyHapticFeedback(!isSwitchOn());
    }

    /**
     * Writes only when the current state differs. Revert passes the opposite of the switch value,
     * not the earlier state.
     */
    private void applyHapticFeedback(boolean open) {
        Application application = Application.getInstance();
        if (isHapticEnabled(application) == open) {
            return;
        }
        setHapticEnabled(Application.getInstance(), open);
    }
}
