/*
 * Click handler that passes the subscribe-area activity and the clicked view to the activity's
 * static dispatchSearchClick, so the click logic stays inside the activity class.
 */
package com.miui.warningcenter.disasterwarning;

import android.view.View;

public final class SubscribeAreaClickListener implements View.OnClickListener {
    public final WarningCenterDisasterSubscribeAreaActivity activity;

    public SubscribeAreaClickListener(WarningCenterDisasterSubscribeAreaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        WarningCenterDisasterSubscribeAreaActivity.dispatchSearchClick(activity, view);
    }
}
