/*
 * Forwards every click on the view it is attached to into the alert activity's finishOnClick,
 * passing the clicked view.
 */
package com.miui.warningcenter.disasterwarning;

import android.view.View;

public final class AlertClickListener implements View.OnClickListener {

    public final WarningCenterDisasterAlertActivity activity;

    public AlertClickListener(WarningCenterDisasterAlertActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finishOnClick(v);
    }

}
