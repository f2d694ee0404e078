/*
 * Reuses TcSmsReportFragment's report screen for the balance query: the report, the SMS number and
 * the SMS content all come from the bill fields of the inherited mSimUserInfo.
 */
package com.miui.networkassistant.ui.bill;

import com.miui.networkassistant.ui.fragment.TcSmsReportFragment;

/** The operator's last reply to the balance query SMS, and the query SMS to send. */
public class TcSmsBillReportFragment extends TcSmsReportFragment {
    @Override
    protected String getReport() {
        return mSimUserInfo.getBillSmsDetail();
    }

    @Override
    protected String getSmsNumber() {
        return mSimUserInfo.getBillCustomizedSmsNum();
    }

    @Override
    protected String getSmsContent() {
        return mSimUserInfo.getBillCustomizedSmsContent();
    }
}
