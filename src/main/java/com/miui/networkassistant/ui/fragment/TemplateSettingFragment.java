/*
 * Adds two text rows bound to the slot's SimUserInfo: the query SMS number, on a numeric keyboard,
 * and the free-text message body. Each is saved as typed through SimUserInfo's save methods.
 */
package com.miui.networkassistant.ui.fragment;

import com.miui.securitycenter.R;

/** The SMS that asks the operator for the data used: its number and text. */
public class TemplateSettingFragment extends SimPreferenceFragment {
    @Override
    protected void addPreferences() {
        addText(R.string.traffic_corn_setting_sms_number_title, mSimUserInfo.getCustomizedSmsNum(), true, mSimUserInfo::saveCustomizedSmsNum);
        addText(R.string.traffic_corn_setting_sms_content_title, mSimUserInfo.getCustomizedSmsContent(), false, mSimUserInfo::saveCustomizedSmsContent);
    }
}
