/*
 * Background task that deletes every row behind the area content URI and then, back on the main
 * thread, starts a RequestSubscribeAreaTask. The deletion always comes before the request because
 * the request is launched only from onPostExecute.
 */
package com.miui.warningcenter.disasterwarning.db;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.miui.securitycenter.Application;
import com.miui.warningcenter.disasterwarning.service.RequestSubscribeAreaTask;

public class DeleteAreaDataTask extends AsyncTask<String, Void, Boolean> {
    private static final String AUTHORITY = "com.miui.warningcenter.DisasterAreaProvider";
    private static final Uri DISASTER_URI = Uri.parse("content://com.miui.warningcenter.DisasterAreaProvider/area");

    private void deleteData() {
        ContentResolver contentResolver = ((Context) Application.getInstance()).getContentResolver();
        if (contentResolver != null) {
            contentResolver.delete(DISASTER_URI, null, null);
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Any exception from the delete is logged and swallowed, and true is returned either way,
        // so the follow-up request runs even when deletion failed.
        try {
            deleteData();
        } catch (Exception e) {
            Log.e("WcDisasterTask", "delete data error", e);
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        RequestSubscribeAreaTask task = new RequestSubscribeAreaTask();
        task.execute(new String[0]);
    }
}
