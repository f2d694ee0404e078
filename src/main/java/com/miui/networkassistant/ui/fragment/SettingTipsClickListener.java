/*
 * Adapts the reminder category's tips callback to a settings fragment: each tips request calls
 * showTips on the fragment passed to the constructor.
 */
package com.miui.networkassistant.ui.fragment;

import com.miui.networkassistant.ui.view.ReminderPreferenceCategory;

public final class SettingTipsClickListener implements ReminderPreferenceCategory.TipsClickCallBack {
    public final SettingFragment settingFragment;

    public SettingTipsClickListener(SettingFragment settingFragment) {
        this.settingFragment = settingFragment;
    }

    @Override
    public final void showTips() {
        settingFragment.showTips();
    }
}
