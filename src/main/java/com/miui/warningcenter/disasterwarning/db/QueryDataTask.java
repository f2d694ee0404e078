/*
 * Reads stored disaster alerts from the provider at DISASTER_URI on a background thread and hands
 * them to a CallBack when done. mQueryType picks the query: 1 filters by exact area, type and
 * level, 2 runs a substring search over three text columns, and zero or less lists rows through
 * queryNearest, which also gathers the distinct types, levels and areas it sees. The boolean
 * constructor leaves mQueryType at 0, so it always takes that last path. Each query maps cursor
 * columns onto a fresh DisasterAlertModel, and the rows come back wrapped in an AlertSearchResult.
 */
package com.miui.warningcenter.disasterwarning.db;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.ArraySet;
import android.util.Log;

import com.miui.warningcenter.disasterwarning.model.AlertSearchResult;
import com.miui.warningcenter.disasterwarning.model.DisasterAlertModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The constructor chosen decides which fields are set, and doInBackground reads them without
 * further checks.
 */
public class QueryDataTask extends AsyncTask<String, Void, AlertSearchResult> {

    private final WeakReference<Context> mWeakContext;
    private final static String AUTHORITY = "com.miui.warningcenter.DisasterContentProvider";
    private final static Uri DISASTER_URI = Uri.parse("content://" + AUTHORITY + "/disaster");

    /**
     * Assigned through setCallBack and read only in onPostExecute, so it must be set before the
     * task finishes or the result goes nowhere.
     */
    private CallBack callBack;

    private final static String SQL_AND = "' AND ";
    /**
     * 1 selects the exact filter, 2 the substring search, zero or less queryNearest; any other
     * positive value leaves the search results unset.
     */
    private int mQueryType;
    private String mArea;
    private String mType;
    private String mLevel;
    private boolean nearestSearch;

    /**
     * Supplies the filter values for type 1 and the search text, in area, for type 2;
     * nearestSearch stays false, so a non-positive type lists every row by descending _id.
     */
    public QueryDataTask(Context context, int queryType, String area, String type, String level) {
        super();
        this.mWeakContext = new WeakReference<>(context);
        this.mQueryType = queryType;
        this.mArea = area;
        this.mType = type;
        this.mLevel = level;
    }

    /**
     * @param nearestSearch true to fetch only the most recently effective alert,
     *                      else all alerts ordered by id
     */
    public QueryDataTask(Context context, boolean nearestSearch) {
        super();
        this.mWeakContext = new WeakReference<>(context);
        this.nearestSearch = nearestSearch;
    }

    @Override
    protected AlertSearchResult doInBackground(String... params) {
        // A null return here is the only way onPostExecute skips the callback.
        Context context = mWeakContext.get();
        if (context == null) {
            return null;
        }
        AlertSearchResult result = new AlertSearchResult();
        // These sets are filled only on the queryNearest path; the two filtered searches leave the
        // result's area, level and type lists unset.
        ArraySet<String> typeList = new ArraySet<>();
        ArraySet<String> areaList = new ArraySet<>();
        ArraySet<String> levelList = new ArraySet<>();
        try {
            if (mQueryType > 0) {
                if (mQueryType == 1) {
                    // Area, type and level are passed as given; queryList drops each one that is
                    // null or empty.
                    result.setSearchResults(queryList(context, mArea, mType, mLevel));
                } else if (mQueryType == 2) {
                    // Only mArea is used, as free text matched against three columns.
                    result.setSearchResults(queryList(context, mArea));
                }
            } else {
                // The sets are attached after the query has filled them, so the result carries the
                // distinct values next to the rows.
                result.setSearchResults(queryNearest(context, typeList, areaList, levelList));
                result.setmAreaList(areaList);
                result.setmLevelList(levelList);
                result.setmTypeList(typeList);
            }
        } catch (Exception e) {
            // A failed query is logged and the result is still returned with whatever was set
            // before the failure, so the callback runs even then.
            Log.e("WcDisasterTask", "QueryDataTask insert data error", e);
        }
        return result;
    }


    /**
     * Matches rows whose receivePosition, eventTypeCN or sender contains where anywhere in the
     * text; for "rain" the pattern is "%rain%", bound to each of the three placeholders, and
     * because the conditions are joined with OR, one hit in any column is enough. Rows come back
     * with the greatest effective first.
     */
    private List<DisasterAlertModel> queryList(Context mContext, String where) {
        String selection = "receivePosition LIKE ? OR eventTypeCN LIKE ? OR sender LIKE ?";
        String pattern = "%" + where + "%";
        String[] selectionArgs = new String[]{pattern, pattern, pattern};

        List<DisasterAlertModel> mList = new ArrayList<>();
        String orderBy = "effective desc";

        Cursor cursor = mContext.getContentResolver().query(DISASTER_URI,
                new String[]{DisasterAlertModel.Columns.ID,
                        DisasterAlertModel.Columns.description,
                        DisasterAlertModel.Columns.effective,
                        DisasterAlertModel.Columns.eventType,
                        DisasterAlertModel.Columns.eventTypeCN,
                        DisasterAlertModel.Columns.expires,
                        DisasterAlertModel.Columns.headline,
                        DisasterAlertModel.Columns.identifier,
                        DisasterAlertModel.Columns.msgType,
                        DisasterAlertModel.Columns.note,
                        DisasterAlertModel.Columns.referencesInfo,
                        DisasterAlertModel.Columns.sender,
                        DisasterAlertModel.Columns.severity,
                        DisasterAlertModel.Columns.receivePosition,
                        DisasterAlertModel.Columns.warningType,
                        DisasterAlertModel.Columns.instruction,
                        DisasterAlertModel.Columns.province,
                        DisasterAlertModel.Columns.city,
                        DisasterAlertModel.Columns.county,
                        DisasterAlertModel.Columns.location},
                selection,
                selectionArgs,
                orderBy);


        // Every row read becomes a new model appended in cursor order, so the list keeps the
        // effective-descending order.
        while (cursor.moveToNext()) {
            DisasterAlertModel model = new DisasterAlertModel();
            model.setDescription(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.description)));
            model.setEffective(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.effective)));
            model.setEventType(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.eventType)));
            model.setEventTypeCN(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.eventTypeCN)));
            model.setExpires(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.expires)));
            model.setHeadline(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.headline)));
            model.setIdentifier(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.identifier)));
            model.setMsgType(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.msgType)));
            model.setNote(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.note)));
            model.setReferencesInfo(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.referencesInfo)));
            model.setSender(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.sender)));
            model.setSeverity(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.severity)));
            model.setReceivePosition(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.receivePosition)));
            model.setWarningType(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.warningType)));
            model.setInstruction(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.instruction)));
            model.setProvince(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.province)));
            model.setCity(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.city)));
            model.setCounty(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.county)));
            model.setLocation(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.location)));
            mList.add(model);
        }
        cursor.close();

        return mList;
    }

    /**
     * Builds an AND of one condition per non-empty argument, adding each value to selectionArgs in
     * the same order as its placeholder. Example: area "X", empty type, level "Y" gives
     * "receivePosition = ? AND severity like ? AND " with args [X, Y], which is trimmed below to
     * "receivePosition = ? AND severity like ?".
     */
    private List<DisasterAlertModel> queryList(Context mContext, String area, String type, String level) {
        String selection = "";
        List<String> selectionArgs = new ArrayList<>();
        if (!TextUtils.isEmpty(area)) {
            selection += "receivePosition = ? AND ";
            selectionArgs.add(area);
        }
        if (!TextUtils.isEmpty(type)) {
            selection += "eventTypeCN = ? AND ";
            selectionArgs.add(type);
        }
        if (!TextUtils.isEmpty(level)) {
            // level is bound with no % or _ added, so LIKE compares it with the whole value unless
            // level itself holds those wildcard characters.
            selection += "severity like ? AND ";
            selectionArgs.add(level);
        }
        // Cuts off the five characters of the last " AND "; when every argument is empty the
        // selection stays "" with no args, and the query goes out with no condition.
        if (selection.endsWith(" AND ")) {
            selection = selection.substring(0, selection.length() - 5);
        }
        List<DisasterAlertModel> mList = new ArrayList<>();
        String orderBy = "effective desc";

        Cursor cursor = mContext.getContentResolver().query(DISASTER_URI,
                new String[]{DisasterAlertModel.Columns.ID,
                        DisasterAlertModel.Columns.description,
                        DisasterAlertModel.Columns.effective,
                        DisasterAlertModel.Columns.eventType,
                        DisasterAlertModel.Columns.eventTypeCN,
                        DisasterAlertModel.Columns.expires,
                        DisasterAlertModel.Columns.headline,
                        DisasterAlertModel.Columns.identifier,
                        DisasterAlertModel.Columns.msgType,
                        DisasterAlertModel.Columns.note,
                        DisasterAlertModel.Columns.referencesInfo,
                        DisasterAlertModel.Columns.sender,
                        DisasterAlertModel.Columns.severity,
                        DisasterAlertModel.Columns.receivePosition,
                        DisasterAlertModel.Columns.warningType,
                        DisasterAlertModel.Columns.instruction,
                        DisasterAlertModel.Columns.province,
                        DisasterAlertModel.Columns.city,
                        DisasterAlertModel.Columns.county,
                        DisasterAlertModel.Columns.location},
                selection,
                selectionArgs.toArray(new String[0]),
                orderBy);

        while (cursor.moveToNext()) {
            DisasterAlertModel model = new DisasterAlertModel();
            model.setDescription(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.description)));
            model.setEffective(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.effective)));
            model.setEventType(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.eventType)));
            model.setEventTypeCN(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.eventTypeCN)));
            model.setExpires(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.expires)));
            model.setHeadline(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.headline)));
            model.setIdentifier(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.identifier)));
            model.setMsgType(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.msgType)));
            model.setNote(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.note)));
            model.setReferencesInfo(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.referencesInfo)));
            model.setSender(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.sender)));
            model.setSeverity(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.severity)));
            model.setReceivePosition(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.receivePosition)));
            model.setWarningType(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.warningType)));
            model.setInstruction(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.instruction)));
            model.setProvince(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.province)));
            model.setCity(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.city)));
            model.setCounty(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.county)));
            model.setLocation(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.location)));
            mList.add(model);
        }
        cursor.close();

        return mList;
    }

    private List<DisasterAlertModel> queryNearest(Context mContext, Set<String> typeList, Set<String> areaList, Set<String> levelList) {

        // The limit is carried inside the sort-order string after "effective desc", so with
        // nearestSearch at most the single row with the greatest effective is read; otherwise all
        // rows come back by descending _id.
        String orderBy = nearestSearch ? "effective desc limit 0,1" : "_id desc";
        List<DisasterAlertModel> mList = new ArrayList<>();

        Cursor cursor = mContext.getContentResolver().query(DISASTER_URI,
                new String[]{DisasterAlertModel.Columns.ID,
                        DisasterAlertModel.Columns.description,
                        DisasterAlertModel.Columns.effective,
                        DisasterAlertModel.Columns.eventType,
                        DisasterAlertModel.Columns.eventTypeCN,
                        DisasterAlertModel.Columns.expires,
                        DisasterAlertModel.Columns.headline,
                        DisasterAlertModel.Columns.identifier,
                        DisasterAlertModel.Columns.msgType,
                        DisasterAlertModel.Columns.note,
                        DisasterAlertModel.Columns.referencesInfo,
                        DisasterAlertModel.Columns.sender,
                        DisasterAlertModel.Columns.severity,
                        DisasterAlertModel.Columns.receivePosition,
                        DisasterAlertModel.Columns.warningType,
                        DisasterAlertModel.Columns.instruction,
                        DisasterAlertModel.Columns.province,
                        DisasterAlertModel.Columns.city,
                        DisasterAlertModel.Columns.county,
                        DisasterAlertModel.Columns.location},
                null,
                null,
                orderBy);

        // Besides building the model, each row's eventTypeCN, severity and receivePosition are
        // added to the caller's sets; ArraySet keeps one copy of each value, so the sets end up
        // holding the distinct values of the rows read, just one row's worth when nearestSearch is
        // true.
        while (cursor.moveToNext()) {
            DisasterAlertModel model = new DisasterAlertModel();
            model.setDescription(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.description)));
            model.setEffective(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.effective)));
            model.setEventType(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.eventType)));
            String type = cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.eventTypeCN));
            model.setEventTypeCN(type);
            typeList.add(type);
            model.setExpires(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.expires)));
            model.setHeadline(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.headline)));
            model.setIdentifier(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.identifier)));
            model.setMsgType(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.msgType)));
            model.setNote(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.note)));
            model.setReferencesInfo(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.referencesInfo)));
            model.setSender(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.sender)));
            String level = cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.severity));
            model.setSeverity(level);
            levelList.add(level);
            String area = cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.receivePosition));
            model.setReceivePosition(area);
            model.setWarningType(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.warningType)));
            model.setInstruction(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.instruction)));
            model.setProvince(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.province)));
            model.setCity(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.city)));
            model.setCounty(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.county)));
            model.setLocation(cursor.getString(cursor.getColumnIndex(DisasterAlertModel.Columns.location)));
            areaList.add(area);
            mList.add(model);
        }
        cursor.close();

        return mList;
    }

    /**
     * Runs on the main thread after doInBackground; a null result, which occurs only when the
     * context was collected, skips the callback.
     */
    @Override
    protected void onPostExecute(AlertSearchResult model) {
        if (callBack != null && model != null) {
            callBack.onSuccess(model);
        }
    }

    /**
     * Replaces any earlier callback; only the one present when the task finishes is notified.
     */
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Receives the result on the main thread; after the filtered searches only the search results
     * are filled in.
     */
    public interface CallBack {
        void onSuccess(AlertSearchResult result);
    }

}
