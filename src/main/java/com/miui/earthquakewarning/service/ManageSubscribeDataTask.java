/*
 * Runs one read or write against the "subscribe" table of a content provider off the main thread,
 * choosing the operation from the type given at construction, and hands a list to an optional
 * callback afterwards. Insert and delete match rows by the area's code, update writes one
 * updateTime to each code in a comma-separated string, and query reads every row. Only the query
 * path fills the list, so other types and any caught exception deliver an empty list. The
 * one-argument constructor sets no context or model, so of the four types it fits only TYPE_QUERY,
 * whose resolver comes from the application instance.
 */
package com.miui.earthquakewarning.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.miui.earthquakewarning.model.SaveAreaResult;

import java.util.ArrayList;
import java.util.List;

public class ManageSubscribeDataTask extends AsyncTask<String, Void, List<SaveAreaResult>> {
    private static final String TAG = "ManageAreaDataTask";
    private static final String AUTHORITY = "com.miui.earthquakewarning.EarthquakeContentProvider2";
    private static final Uri EARTHQUAKE_URI = Uri.parse("content://" + AUTHORITY +
            "/" + "subscribe");
    /**
     * Read by insert, delete and update; it stays null when the one-argument constructor is used.
     */
    private SaveAreaResult mSaveAreaModel;

    public static final int TYPE_INSERT = 1;

    public static final int TYPE_DELETE = 2;

    public static final int TYPE_QUERY = 3;

    public static final int TYPE_UPDATE = 4;

    /**
     * Selects the branch in doInBackground; a value other than 1 to 4 runs nothing and yields an
     * empty list.
     */
    private int mType;
    private Context mContext;
    private CallBack callBack;

    public ManageSubscribeDataTask(int type) {
        mType = type;
    }

    public ManageSubscribeDataTask(Context context, int type, SaveAreaResult saveAreaModel) {
        mContext = context;
        mType = type;
        mSaveAreaModel = saveAreaModel;
    }

    private void insertData(SaveAreaResult mSaveAreaModel) {
        ContentValues values = new ContentValues();
        values.put("code", mSaveAreaModel.getCode());
        values.put("city", mSaveAreaModel.getCity());
        values.put("support", mSaveAreaModel.getSupport());
        values.put("counties", mSaveAreaModel.getCounties());
        // The subscribe time is stamped at insert, in epoch milliseconds, and is not taken from
        // the model.
        values.put("subscribeTime", System.currentTimeMillis());
        mContext.getContentResolver().insert(EARTHQUAKE_URI, values);
    }

    private void deleteData(SaveAreaResult mSaveAreaModel) {
        // Removes every row whose code equals the model's code, so rows sharing that code all go.
        mContext.getContentResolver().delete(EARTHQUAKE_URI, "code" + " = ?",
                new String[]{String.valueOf(mSaveAreaModel.getCode())});
    }

    private List<SaveAreaResult> queryData() {
        List<SaveAreaResult> saveAreaList = new ArrayList<>();
        // Uses the application instance rather than mContext, which lets a query run without a
        // context being passed in.
        Cursor cursor = ((Context) com.miui.securitycenter.Application.getInstance()).
                getContentResolver().query(EARTHQUAKE_URI, new String[]{"_id",
                        "code", "city", "support",
                        "counties", "updateTime",
                                "subscribeTime"}, null, null, null);
        // Each row becomes a new model; _id is requested but never copied into it.
        while (cursor.moveToNext()) {
            SaveAreaResult saveAreaModel = new SaveAreaResult();
            saveAreaModel.setCode(cursor.getString(cursor.getColumnIndex("code")));
            saveAreaModel.setCity(cursor.getString(cursor.getColumnIndex("city")));
            saveAreaModel.setSupport(cursor.getInt(cursor.getColumnIndex
                    ("support")));
            saveAreaModel.setCounties(cursor.getString(cursor.getColumnIndex
                    ("counties")));
            saveAreaModel.setUpdateTime(cursor.getLong(cursor.getColumnIndex
                    ("updateTime")));
            saveAreaModel.setSubscribeTime(cursor.getLong(cursor.getColumnIndex
                    ("subscribeTime")));
            saveAreaList.add(saveAreaModel);
        }
        cursor.close();
        return saveAreaList;
    }

    private void updateData(SaveAreaResult mSaveAreaModel) {
        // For "110000,,120000" the split gives three entries, the empty middle one is skipped, and
        // two updates each set updateTime on rows with that code.
        String[] cityCodeList = mSaveAreaModel.getCityCode().split(",");
        for (int i = 0; i < cityCodeList.length; i++) {
            String cityCode = cityCodeList[i];
            if (TextUtils.isEmpty(cityCode)) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("updateTime", mSaveAreaModel.getUpdateTime());
            mContext.getContentResolver().update(EARTHQUAKE_URI, values, "code" +
                            " = ?",
                    new String[]{cityCode});
        }
    }

    @Override
    protected List<SaveAreaResult> doInBackground(String... strings) {
        // Starting with an empty list means non-query types and failures return an empty list,
        // never null.
        List<SaveAreaResult> mList = new ArrayList<>();
        try {
            if (mType == TYPE_INSERT) {
                insertData(mSaveAreaModel);
            } else if (mType == TYPE_QUERY) {
                mList = queryData();
            } else if (mType == TYPE_DELETE) {
                deleteData(mSaveAreaModel);
            } else if (mType == TYPE_UPDATE) {
                updateData(mSaveAreaModel);
            }
        } catch (Exception e) {
            // An exception from any branch is logged and swallowed, so the task still completes
            // and onPostExecute still runs.
            Log.e(TAG, "insert data error", e);
        }
        return mList;
    }

    @Override
    protected void onPostExecute(List<SaveAreaResult> mList) {
        super.onPostExecute(mList);
        // The callback is optional and also fires after a failure, receiving the empty list.
        if (callBack != null) {
            callBack.onSuccess(mList);
        }
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        void onSuccess(List<SaveAreaResult> mList);
    }
}
