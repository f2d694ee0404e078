package com.miui.networkassistant.ui.fragment;

import com.miui.networkassistant.utils.TelephonyUtil;

/**
 * Adapts the TelephonyUtil callback to a TrafficReminderServiceConnectedTask. The
 * loaded number is passed on unchanged.
 */
public final class PhoneNumberCallback implements TelephonyUtil.PhoneNumberLoadedListener {
    public final TrafficReminderServiceConnectedTask target;

    public PhoneNumberCallback(TrafficReminderServiceConnectedTask task) {
        this.target = task;
    }

    @Override
    public final void onPhoneNumberLoaded(String str) {
        TrafficReminderServiceConnectedTask.forwardPhoneNumberLoaded(this.target, str);
    }
}
