package com.miui.autotask.taskitem;

import android.provider.Settings;

import com.miui.securitycenter.Application;

/**
 * Dial tone result item. execute applies the switch state, and revert applies its opposite.
 */
public class DialToneResultItem extends SwitchTypeItem {
    private void applyDialTone(boolean enable) {
        // Writes the setting unconditionally, 1 for on and 0 for off, with no check of the current
        // value.
        Settings.System.putInt(Application.getInstance().getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING, enable ? 1 : 0);
    }

    @Override
    public String getDescription() {
        return getStringRes(2131893258);
    }

    @Override
    public int getIconResId() {
        return 2131231731;
    }

    @Override
    public int getImageResId() {
        return 2131231730;
    }

    @Override
    public String getKey() {
        return "key_dial_tone_result_item";
    }

    @Override
    public int getSmallIconResId() {
        return 2131231732;
    }

    @Override
    public String getTitle() {
        int strId;
        if (isSwitchOn()) {
            strId = 2131893006;
        } else {
            strId = 2131892987;
        }
        return getStringRes(strId);
    }

    @Override
    public void execute() {
        applyDialTone(isSwitchOn());
    }

    @Override
    public void revert() {
        applyDialTone(!isSwitchOn());
    }
}
