/*
 * Runs area-table operations against a content provider on a background thread and hands the
 * outcome to an optional callback on the main thread. An insert-type task wipes the area table,
 * writes each entry from the list given to setAreaList, then clears the force-update flag. A
 * query-type task reads rows, optionally filtered by the key passed to the two-argument
 * constructor. setAreaList and setCallBack must be called before execute, because doInBackground
 * and onPostExecute read those fields. The callback receives a non-null list, which is empty when
 * nothing matched or an exception was caught.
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
import com.miui.earthquakewarning.utils.Utils;
import com.miui.securitycenter.Application;

import java.util.ArrayList;
import java.util.List;

public class ManageAreaDataTask extends AsyncTask<String, Void, List<SaveAreaResult>> {
    public static final int TYPE_DELETE = 2;
    public static final int TYPE_INSERT = 1;
    public static final int TYPE_QUERY = 3;
    public static final int TYPE_UPDATE = 4;
    private CallBack callBack;
    private List<SaveAreaResult> mAreaResult;
    private String mOpearteString;
    private int mType;
    private static final String AUTHORITY = "com.miui.earthquakewarning.EarthquakeContentProvider2";
    private static final Uri EARTHQUAKE_URI = Uri.parse("content://com.miui.earthquakewarning.EarthquakeContentProvider2/area");
    private static final String TAG = "ManageAreaDataTask";

    public interface CallBack {
        void onSuccess(List<SaveAreaResult> list);
    }

    public ManageAreaDataTask(int mType) {
        this.mType = mType;
    }

    public ManageAreaDataTask(int mType, String key) {
        this.mType = mType;
        this.mOpearteString = key;
    }

    public void setAreaList(List<SaveAreaResult> areaList) {
        this.mAreaResult = areaList;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override // android.os.AsyncTask
    protected List<SaveAreaResult> doInBackground(String... params) {
        List<SaveAreaResult> result = new ArrayList<>();
        try {
            // The delete runs before the inserts so the table ends up holding only the new list;
            // if an insert throws partway, the catch leaves the table partly filled and the
            // force-update flag unchanged.
            if (this.mType == 1) {
                // Replace all stored areas with the current list
                deleteData();
                insertArea();
                Utils.setNeedToForceUpdateArea(false);
            } else if (this.mType == 3) {
                // Type values other than 1 and 3 reach no branch and return the empty list created
                // above.
                result = queryData(this.mOpearteString);
            }
            return result;
        } catch (Exception e) {
            Log.e(TAG, "insert data error", e);
            return result;
        }
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(List<SaveAreaResult> aVoid) {
        CallBack callBack;
        super.onPostExecute(aVoid);
        // With no callback set, the result is simply dropped.
        if ((callBack = this.callBack) != null) {
            callBack.onSuccess(aVoid);
        }
    }

    private void deleteData() {
        ((Context) Application.I()).getContentResolver().delete(EARTHQUAKE_URI, null, null);
    }

    private void insertArea() {
        // A null list makes this a no-op, so an insert task run without setAreaList just leaves
        // the table empty.
        if (this.mAreaResult != null) {
            for (int i = 0; i < this.mAreaResult.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("province", this.mAreaResult.get(i).getProvince());
                values.put("code", this.mAreaResult.get(i).getCode());
                values.put("city", this.mAreaResult.get(i).getCity());
                values.put("support", Integer.valueOf(this.mAreaResult.get(i).getSupport()));
                values.put("counties", this.mAreaResult.get(i).getCounties());
                ((Context) Application.I()).getContentResolver().insert(EARTHQUAKE_URI, values);
            }
        }
    }

    private List<SaveAreaResult> queryData(String key) {
        String selection;
        String[] selectionArgs;
        List<SaveAreaResult> mList = new ArrayList<>();
        // A null or empty key skips the filter, so the query returns every stored row.
        if (!TextUtils.isEmpty(key)) {
            StringBuilder sb = new StringBuilder();
            sb.append("province LIKE ? OR ");
            sb.append("city");
            sb.append(" LIKE ? OR ");
            sb.append("counties");
            sb.append(" LIKE ?");
            selection = sb.toString();
            // For key "abc" the pattern is "%abc%", bound to all three placeholders, so a row
            // matches when its province, city or counties contains "abc" anywhere; binding through
            // ? keeps the key out of the SQL text.
            String pattern = "%" + key + "%";
            selectionArgs = new String[]{pattern, pattern, pattern};
        } else {
            selection = null;
            selectionArgs = null;
        }
        Cursor cursor = ((Context) Application.I()).getContentResolver().query(EARTHQUAKE_URI, new String[]{"_id", "province", "code", "city", "support", "counties"}, selection, selectionArgs, null);
        // A null cursor yields an empty list rather than an exception.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    SaveAreaResult saveAreaResult = new SaveAreaResult();
                    saveAreaResult.setProvince(cursor.getString(cursor.getColumnIndexOrThrow("province")));
                    saveAreaResult.setCode(cursor.getString(cursor.getColumnIndexOrThrow("code")));
                    saveAreaResult.setCity(cursor.getString(cursor.getColumnIndexOrThrow("city")));
                    saveAreaResult.setSupport(cursor.getInt(cursor.getColumnIndexOrThrow("support")));
                    saveAreaResult.setCounties(cursor.getString(cursor.getColumnIndexOrThrow("counties")));
                    mList.add(saveAreaResult);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return mList;
    }
}
