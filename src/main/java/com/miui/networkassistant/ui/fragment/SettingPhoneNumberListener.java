/*
 * Bridges TelephonyUtil's phone-number-loaded callback to a SettingFragment.PhoneNumberTask,
 * passing each loaded number unchanged to that task's static forwardPhoneNumberLoaded with the
 * task given at construction.
 */
package com.miui.networkassistant.ui.fragment;

import com.miui.networkassistant.utils.TelephonyUtil;

public final class SettingPhoneNumberListener implements TelephonyUtil.PhoneNumberLoadedListener {
    public final SettingFragment.PhoneNumberTask target;

    public SettingPhoneNumberListener(SettingFragment.PhoneNumberTask task) {
        this.target = task;
    }

    @Override
    public final void onPhoneNumberLoaded(String str) {
        SettingFragment.PhoneNumberTask.forwardPhoneNumberLoaded(this.target, str);
    }
}
