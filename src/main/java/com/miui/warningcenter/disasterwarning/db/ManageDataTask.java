/*
 * Saves one disaster alert into the provider at DISASTER_URI on a background thread, either
 * rewriting a stored row or adding a new one. doInBackground asks queryData whether the alert's
 * identifier is already stored, then whether its referencesInfo names a stored identifier, and
 * picks updateData or insertData from those answers. insertData and updateData write the same
 * nineteen columns taken from the model. Every failure is logged, and the task still reports true.
 */
package com.miui.warningcenter.disasterwarning.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.miui.warningcenter.disasterwarning.model.DisasterAlertModel;
import com.miui.warningcenter.disasterwarning.model.DisasterAlertModel.Columns;

import java.lang.ref.WeakReference;

public class ManageDataTask extends AsyncTask<String, Void, Boolean> {
    /**
     * Held weakly so a pending task does not keep the caller's context alive; if the context has
     * been collected by the time the background work runs, nothing is written.
     */
    private final WeakReference<Context> mWeakContext;
    private DisasterAlertModel mAlertModel;

    private final static String AUTHORITY = "com.miui.warningcenter.DisasterContentProvider";
    private final static Uri DISASTER_URI = Uri.parse("content://" + AUTHORITY + "/disaster");

    public ManageDataTask(Context context, DisasterAlertModel data) {
        super();
        this.mWeakContext = new WeakReference<>(context);
        this.mAlertModel = data;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            Context context = mWeakContext.get();
            if (context != null) {
                // queryData returns id itself only when some row holds it, so equality here means
                // the alert is already stored and its row is rewritten in place. Example: stored A
                // and B, incoming C referencing A: the first lookup returns B (the last row seen),
                // which differs from C; the second returns A, so row A is updated and its
                // identifier becomes C.
                if (mAlertModel.getIdentifier().equals(queryData(context, mAlertModel.getIdentifier()))) {
                    updateData(context, mAlertModel, Columns.identifier, mAlertModel.getIdentifier());
                } else if (!TextUtils.isEmpty(mAlertModel.getReferencesInfo())
                        && mAlertModel.getReferencesInfo().equals(queryData(context, mAlertModel.getReferencesInfo()))) {
                    // The update matches on the identifier column with the referenced value, so it
                    // overwrites the stored row that this alert refers to.
                    updateData(context, mAlertModel, Columns.identifier, mAlertModel.getReferencesInfo());
                } else {
                    // Neither the identifier nor a non-empty reference is stored, so a new row is
                    // added.
                    insertData(context, mAlertModel);
                }
            }
        } catch (Exception e) {
            // Any failure, including a null identifier or a provider error, ends here; the result
            // below stays true either way.
            Log.e("WcDisasterTask", "ManageDataTask insert data error", e);
        }
        return true;
    }

    private void insertData(Context mContext, DisasterAlertModel mData) {
        ContentValues values = new ContentValues();
        values.put(Columns.description, mData.getDescription());
        values.put(Columns.effective, mData.getEffective());
        values.put(Columns.eventType, mData.getEventType());
        values.put(Columns.eventTypeCN, mData.getEventTypeCN());
        values.put(Columns.expires, mData.getExpires());
        values.put(Columns.headline, mData.getHeadline());
        values.put(Columns.identifier, mData.getIdentifier());
        values.put(Columns.msgType, mData.getMsgType());
        values.put(Columns.note, mData.getNote());
        values.put(Columns.referencesInfo, mData.getReferencesInfo());
        values.put(Columns.sender, mData.getSender());
        values.put(Columns.severity, mData.getSeverity());
        values.put(Columns.receivePosition, mData.getReceivePosition());
        values.put(Columns.warningType, mData.getWarningType());
        values.put(Columns.instruction, mData.getInstruction());
        values.put(Columns.province, mData.getProvince());
        values.put(Columns.city, mData.getCity());
        values.put(Columns.county, mData.getCounty());
        values.put(Columns.location, mData.getLocation());
        mContext.getContentResolver().insert(DISASTER_URI, values);
    }

    /**
     * Scans the identifier column of every row and stops at the first value equal to id. When none
     * matches, result keeps the last row's identifier, or "" when the cursor is null or empty, so
     * callers must compare the return with id rather than test it for emptiness.
     */
    private String queryData(Context mContext, String id) {
        String result = "";
        String[] projection = new String[]{Columns.identifier};

        Cursor cursor = mContext.getContentResolver().query(DISASTER_URI, projection, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // A row with a null identifier never equals id, so the scan moves past it.
                    result = cursor.getString(cursor.getColumnIndex(Columns.identifier));
                    if (id.equals(result)) {
                        break;
                    }
                }
            } catch (Exception e) {
                Log.e("WcDisasterTask", "ManageDataTask queryData error", e);
            } finally {
                // Closed in finally so the cursor is released whether the scan ends, breaks or
                // fails.
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Writes all nineteen model fields, identifier included, into every row whose columnName
     * equals columnValue; when matching on a reference, the matched row therefore takes on the new
     * alert's identifier.
     */
    private void updateData(Context mContext, DisasterAlertModel mData, String columnName, String columnValue) {
        ContentValues values = new ContentValues();
        values.put(Columns.description, mData.getDescription());
        values.put(Columns.effective, mData.getEffective());
        values.put(Columns.eventType, mData.getEventType());
        values.put(Columns.eventTypeCN, mData.getEventTypeCN());
        values.put(Columns.expires, mData.getExpires());
        values.put(Columns.headline, mData.getHeadline());
        values.put(Columns.identifier, mData.getIdentifier());
        values.put(Columns.msgType, mData.getMsgType());
        values.put(Columns.note, mData.getNote());
        values.put(Columns.referencesInfo, mData.getReferencesInfo());
        values.put(Columns.sender, mData.getSender());
        values.put(Columns.severity, mData.getSeverity());
        values.put(Columns.receivePosition, mData.getReceivePosition());
        values.put(Columns.warningType, mData.getWarningType());
        values.put(Columns.instruction, mData.getInstruction());
        values.put(Columns.province, mData.getProvince());
        values.put(Columns.city, mData.getCity());
        values.put(Columns.county, mData.getCounty());
        values.put(Columns.location, mData.getLocation());

        mContext.getContentResolver().update(DISASTER_URI, values, columnName + " = ?", new String[]{columnValue});
    }

}
