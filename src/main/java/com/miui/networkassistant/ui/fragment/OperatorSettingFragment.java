/*
 * Adds four rows bound to the slot's SimUserInfo: a list of operator codes, the auto-correction
 * switch, and the number and text of the query SMS. Each change is saved at once through the
 * matching setter.
 */
package com.miui.networkassistant.ui.fragment;

import com.miui.securitycenter.R;

/**
 * Usage correction by operator SMS (NETWORKASSISTANT_OPERATOR_SETTING): the operator, the
 * automatic correction switch and the query SMS to send.
 */
public class OperatorSettingFragment extends SimPreferenceFragment {
    /**
     * The stored codes, matched to the names in addPreferences by index, so both arrays must keep
     * the same order and length.
     */
    private static final String[] OPERATORS = {"CMCC", "UNICOM", "TELECOM", "CBN", "400"};

    @Override
    protected void addPreferences() {
        CharSequence[] names = {getString(R.string.mobile_carrier), getString(R.string.unicom_carrier),
                getString(R.string.telecom_carrier), getString(R.string.broadnet), getString(R.string.wireless_400_carrier)};
        addList(R.string.na_operator, names, OPERATORS, mSimUserInfo.getOperator(), mSimUserInfo::saveOperator);
        addSwitch(R.string.na_auto_correction, mSimUserInfo.isDataUsageAutoCorrectionOn(), mSimUserInfo::toggleDataUsageAutoCorrection);
        addText(R.string.na_sms_number, mSimUserInfo.getCustomizedSmsNum(), true, mSimUserInfo::saveCustomizedSmsNum);
        addText(R.string.na_sms_content, mSimUserInfo.getCustomizedSmsContent(), false, mSimUserInfo::saveCustomizedSmsContent);
    }
}
