package com.miui.autotask.taskitem;

import android.app.UiModeManager;
import android.content.Context;

import com.miui.securitycenter.Application;

/**
 * Dark mode result item. execute applies the switch state, and revert applies its opposite.
 */
public class DarkResultItem extends SwitchTypeItem {
    private void applyNightMode(boolean enable) {
        UiModeManager mUiModeManager = (UiModeManager) Application.getInstance().getSystemService(Context.UI_MODE_SERVICE);
        if (mUiModeManager == null) {
            return;
        }
        try {
            // In UiModeManager, night mode 2 is MODE_NIGHT_YES and 1 is MODE_NIGHT_NO. Failures
            // are printed and swallowed, so the task carries on.
            mUiModeManager.setNightMode(enable ? 2 : 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getDescription() {
        return getStringRes(2131893257);
    }

    @Override
    public int getIconResId() {
        return 2131231711;
    }

    @Override
    public int getImageResId() {
        return 2131231710;
    }

    @Override
    public String getKey() {
        return "key_dark_result_item";
    }

    @Override
    public int getSmallIconResId() {
        return 2131231712;
    }

    @Override
    public String getTitle() {
        int strId;
        if (isSwitchOn()) {
            strId = 2131893004;
        } else {
            strId = 2131892985;
        }
        return getStringRes(strId);
    }

    @Override
    public void execute() {
        applyNightMode(isSwitchOn());
    }

    @Override
    public void revert() {
        applyNightMode(!isSwitchOn());
    }
}
