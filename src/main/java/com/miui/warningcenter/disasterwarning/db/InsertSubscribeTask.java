/*
 * Runs one write against the subscribe provider off the main thread, chosen by the type given at
 * construction, and reports back through an optional callback. Insert acts as an upsert keyed by
 * area code: queryData scans the existing codes, a match leads to updateData and a miss leads to
 * insertData. Delete removes rows by code, and update sets the subscription level on every row.
 * The Context is held weakly, so a task whose Context has been collected does no work.
 */
package com.miui.warningcenter.disasterwarning.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.miui.warningcenter.disasterwarning.model.AreaModel;

import java.lang.ref.WeakReference;

public class InsertSubscribeTask extends AsyncTask<String, Void, Boolean> {

    public static final int TYPE_INSERT = 1;
    public static final int TYPE_DELETE = 2;
    public static final int TYPE_QUERY = 3;
    public static final int TYPE_UPDATE = 4;

    private AreaModel mModel;
    private final WeakReference<Context> mWeakContext;
    private int mType;
    private CallBack callBack;
    private static final String AUTHORITY = "com.miui.warningcenter.DisasterSubscribeProvider";
    private static final Uri DISASTER_URI = Uri.parse("content://" + AUTHORITY + "/subscribe");

    public InsertSubscribeTask(Context context, AreaModel areaModel, int type) {
        mWeakContext = new WeakReference<>(context);
        this.mModel = areaModel;
        this.mType = type;
    }

    private void insertData(Context context, AreaModel mModel) {
        ContentValues values = new ContentValues();
        values.put(AreaModel.Columns.code, mModel.getCode());
        values.put(AreaModel.Columns.province, mModel.getProvince());
        values.put(AreaModel.Columns.city, mModel.getCity());
        values.put(AreaModel.Columns.region, mModel.getRegion());
        values.put(AreaModel.Columns.subscribeLevel, mModel.getSubscribeLevel());
        context.getContentResolver().insert(DISASTER_URI, values);
    }

    private void deleteData(Context context, AreaModel mModel) {
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.delete(DISASTER_URI, "code = ?", new String[]{String.valueOf(mModel.getCode())});
    }

    /**
     * Writes only the fields that carry a value, so an empty province, city or region, or a level
     * of 0 or below, leaves the stored value alone. The code is written back unchanged because it
     * is also the selection key.
     */
    private void updateData(Context context, AreaModel mModel) {
        ContentValues values = new ContentValues();
        values.put(AreaModel.Columns.code, mModel.getCode());
        if (!TextUtils.isEmpty(mModel.getProvince())) {
            values.put(AreaModel.Columns.province, mModel.getProvince());
        }
        if (!TextUtils.isEmpty(mModel.getCity())) {
            values.put(AreaModel.Columns.city, mModel.getCity());
        }
        if (!TextUtils.isEmpty(mModel.getRegion())) {
            values.put(AreaModel.Columns.region, mModel.getRegion());
        }
        if (mModel.getSubscribeLevel() > 0) {
            values.put(AreaModel.Columns.subscribeLevel, mModel.getSubscribeLevel());
        }
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.update(DISASTER_URI, values, "code = ?", new String[]{String.valueOf(mModel.getCode())});
    }

    /**
     * The null selection applies the level to every subscribed row, not only the one matching
     * mModel; only the model's level is read.
     */
    private void updateLevelData(Context context, int level) {
        ContentValues values = new ContentValues();
        values.put(AreaModel.Columns.subscribeLevel, level);
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.update(DISASTER_URI, values, null, null);
    }

    /**
     * Returns code itself when some row has it, otherwise the code of the last row read, or -1 for
     * an empty table or a null cursor. For example, with rows 110000 and 120000, asking for 120000
     * returns 120000, and asking for 130000 also returns 120000, which the caller treats as no
     * match.
     */
    private int queryData(Context context, int code) {
        int mCode = -1;
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(DISASTER_URI,new String[]{AreaModel.Columns.ID,AreaModel.Columns.code}, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    mCode = cursor.getInt(cursor.getColumnIndex(AreaModel.Columns.code));
                    if (mCode == code) {
                        return mCode;
                    }
                }
            } catch (Exception e) {
                Log.e("WcDisasterTask", "InsertSubscribeTask: queryData error", e);
            } finally {
                cursor.close();
            }
        }
        return mCode;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            Context context = mWeakContext.get();
            if (context == null) {
                return true;
            }
            if (mType == TYPE_INSERT) {
                int code = queryData(context, mModel.getCode());
                if (mModel.getCode() == code) {
                    updateData(context, mModel);
                } else {
                    insertData(context, mModel);
                }
            } else if (mType == TYPE_DELETE) {
                deleteData(context, mModel);
            } else if (mType == TYPE_UPDATE) {
                updateLevelData(context, mModel.getSubscribeLevel());
            }
        } catch (Exception e) {
            Log.e("WcDisasterTask", "InsertSubscribeTask: insert data error", e);
        }
        // Always true, even after an exception or a collected Context, so the callback reports
        // that the task ran, not that the write succeeded.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // onPostExecute runs on the main thread after the work, so the callback must be set before
        // the task finishes or it is never called.
        if(callBack != null){
            callBack.onResult(aBoolean);
        }
    }

    public void setCallBack(CallBack callBack){
        this.callBack = callBack;
    }

    public interface CallBack {
        void onResult(Boolean success);
    }
}
