/*
 * Item-click callback for the disaster list adapter. The clicked DisasterAlertModel is passed
 * straight to the list activity's openDetail, with no filtering or null check here.
 */
package com.miui.warningcenter.disasterwarning;

import com.miui.warningcenter.disasterwarning.model.DisasterAlertModel;

public final class DisasterListItemClickListener implements WarningCenterDisasterListAdapter.ClickListener {
    public final WarningCenterDisasterListActivity activity;

    public DisasterListItemClickListener(WarningCenterDisasterListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(DisasterAlertModel model) {
        activity.openDetail(model);
    }
}
