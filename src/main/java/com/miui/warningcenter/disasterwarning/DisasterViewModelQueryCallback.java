/*
 * Success callback for a QueryDataTask. It hands the loaded AlertSearchResult to the list view
 * model's publishAllData, so the view model, not the task, decides how the result is exposed.
 */
package com.miui.warningcenter.disasterwarning;

import com.miui.warningcenter.disasterwarning.db.QueryDataTask;
import com.miui.warningcenter.disasterwarning.model.AlertSearchResult;

public final class DisasterViewModelQueryCallback implements QueryDataTask.CallBack {
    public final WarningCenterDisasterListActivityViewModel viewModel;

    public DisasterViewModelQueryCallback(WarningCenterDisasterListActivityViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onSuccess(AlertSearchResult result) {
        viewModel.publishAllData(result);
    }
}
