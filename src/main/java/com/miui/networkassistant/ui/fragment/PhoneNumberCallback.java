package com.miui.networkassistant.ui.fragment;

import com.miui.networkassistant.utils.TelephonyUtil;

/**
 * Adapts the TelephonyUtil callback to a TrafficReminderSettingFragment.PhoneNumberTask. The
 * loaded number is passed on unchanged.
 */
public final class PhoneNumberCallback implements TelephonyUtil.PhoneNumberLoadedListener {
    public final TrafficReminderSettingFragment.PhoneNumberTask target;

    public PhoneNumberCallback(TrafficReminderSettingFragment.PhoneNumberTask task) {
        this.target = task;
    }

    @Override
    public final void onPhoneNumberLoaded(String str) {
        TrafficReminderSettingFragment.PhoneNumberTask.forwardPhoneNumberLoaded(this.target, str);
    }
}
