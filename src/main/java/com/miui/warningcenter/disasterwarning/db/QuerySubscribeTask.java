/*
 * Loads the subscribed areas from a content provider on a background thread and hands them to a
 * listener on the main thread. doInBackground resolves the weakly held context and calls queryAll,
 * which turns each cursor row into an AreaModel. onPostExecute then passes that list to the
 * CallBack registered through setCallBack. A collected context or a failure outside the row loop
 * yields null, and the callback is then skipped, while an empty list is still delivered.
 */
package com.miui.warningcenter.disasterwarning.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.miui.warningcenter.disasterwarning.model.AreaModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class QuerySubscribeTask extends AsyncTask<String, Void, List<AreaModel>> {
    /**
     * Held weakly so a pending task does not keep the caller's context alive; once it is gone the
     * query is skipped and the result is null.
     */
    private final WeakReference<Context> mWeakContext;
    /**
     * Read on the main thread in onPostExecute, so it has to be set before the task finishes or
     * the result is dropped.
     */
    private CallBack callBack;

    public interface CallBack {
        void onSuccess(List<AreaModel> models);
    }

    public QuerySubscribeTask(Context context) {
        mWeakContext = new WeakReference<>(context);
    }

    private List<AreaModel> queryAll(Context context) {
        List<AreaModel> disasterAlertModels = new ArrayList<>();

        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.miui.warningcenter.DisasterSubscribeProvider/subscribe");
        String[] projection = new String[]{AreaModel.Columns.ID,AreaModel.Columns.code,AreaModel.Columns.province,AreaModel.Columns.city,AreaModel.Columns.region};
        // A null cursor skips the loop and the method returns an empty list rather than failing.
        Cursor cursor = contentResolver.query(uri, projection, null, null, null);
        if (null != cursor) {
            try {
                while (cursor.moveToNext()) {
                    AreaModel model = new AreaModel();
                    // subscribeLevel is not in the projection, so every model built here keeps the
                    // default level 0.
                    model.setCode(cursor.getInt(cursor.getColumnIndex(AreaModel.Columns.code)));
                    model.setProvince(cursor.getString(cursor.getColumnIndex(AreaModel.Columns.province)));
                    model.setCity(cursor.getString(cursor.getColumnIndex(AreaModel.Columns.city)));
                    model.setRegion(cursor.getString(cursor.getColumnIndex(AreaModel.Columns.region)));
                    disasterAlertModels.add(model);
                }
            } catch (Exception e) {
                Log.e("WcDisasterTask","QuerySubscribeTask: query data error",e);
            } finally {
                cursor.close();
            }
        }
        return disasterAlertModels;
    }


    @Override
    protected List<AreaModel> doInBackground(String... model) {
        try {
            Context context = mWeakContext.get();
            List<AreaModel> disasterAlertModels = null;
            if (context != null) {
                disasterAlertModels = queryAll(context);
            }
            return disasterAlertModels;
        }catch (Exception e) {
            Log.e("WcDisasterTask","QuerySubscribeTask: insert data error",e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<AreaModel> result) {
        if(callBack!=null&&result!=null){
            callBack.onSuccess(result);
        }
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }
}
