/*
 * Copies a list of areas into the area table of the provider at the DisasterAreaProvider authority
 * on a background thread, with one insert per AreaModel holding its code, province, city and
 * region.
 */
package com.miui.warningcenter.disasterwarning.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.miui.securitycenter.Application;
import com.miui.warningcenter.disasterwarning.model.AreaModel;

import java.util.List;

public class InsertAreaDataTask extends AsyncTask<String, Void, Boolean> {

    private List<AreaModel> mAreaModel;
    private static final String AUTHORITY = "com.miui.warningcenter.DisasterAreaProvider";
    private static final Uri DISASTER_URI = Uri.parse("content://" + AUTHORITY + "/area");

    public InsertAreaDataTask(List<AreaModel> areaModelList) {
        this.mAreaModel = areaModelList;
    }

    private void insertData(List<AreaModel> areaModelList) {
        ContentResolver contentResolver = Application.I().getContentResolver();
        for (int i = 0; i < areaModelList.size(); i++) {
            ContentValues values = new ContentValues();
            AreaModel mArea = areaModelList.get(i);
            values.put(AreaModel.Columns.code, mArea.getCode());
            values.put(AreaModel.Columns.province, mArea.getProvince());
            values.put(AreaModel.Columns.city, mArea.getCity());
            values.put(AreaModel.Columns.region, mArea.getRegion());
            // When the resolver is null, each row's values are still built and then skipped.
            if (contentResolver != null) {
                contentResolver.insert(DISASTER_URI, values);
            }
        }
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // Rows are inserted one by one with no transaction, so an exception leaves the earlier
        // rows in place. The result is true even then, and the String arguments are ignored.
        try {
            insertData(mAreaModel);
        } catch (Exception e) {
            Log.e("WcDisasterTask", "insert data error", e);
        }
        return true;
    }
}
