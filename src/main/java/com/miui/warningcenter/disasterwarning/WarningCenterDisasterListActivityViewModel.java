/*
 * Holds the full alert query result as LiveData for the list activity, running the query once and
 * keeping the result across activity recreation.
 */
package com.miui.warningcenter.disasterwarning;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.miui.warningcenter.disasterwarning.db.QueryDataTask;
import com.miui.warningcenter.disasterwarning.model.AlertSearchResult;

public class WarningCenterDisasterListActivityViewModel extends ViewModel {
    private MutableLiveData allData = new MutableLiveData(null);

    void publishAllData(AlertSearchResult value) {
        // LiveData.setValue must run on the main thread, so the task's callback has to be
        // delivered there.
        this.allData.setValue(value);
    }

    LiveData getAllData() {
        return this.allData;
    }

    void loadData(Context context) {
        // A non-null value means a result was already published, so no new query is started.
        if (this.allData.getValue() == null) {
            QueryDataTask task = new QueryDataTask(context, false);
            task.setCallBack(this::publishAllData);
            task.execute();
        }
    }
}
