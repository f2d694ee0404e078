/*
 * Copies earthquake warning records from an older on-device SQLite database into the table behind
 * the earthquake content provider. restore starts the work on a background thread. That thread
 * opens the old database file if it exists and reads every row of its earthquake table into
 * WarningModel objects. It then hands the whole list to moveOldData, which inserts the records one
 * at a time through the content resolver. restore returns nothing to its caller, so the results
 * show only as inserted rows or printed stack traces.
 */
package com.miui.earthquakewarning.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.miui.earthquakewarning.model.WarningModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RestoreHelper {
    private static final String AUTHORITY = "com.miui.earthquakewarning.EarthquakeContentProvider2";
    /**
     * Every insert targets the earthquake path under the authority above.
     */
    private static final Uri EARTHQUAKE_URI = Uri.parse("content://" + AUTHORITY + "/earthquake");

    private RestoreHelper() {
    }

    /**
     * Package-level entry point for inserting a list that has already been read; it delegates to
     * moveOld2New, so a null or empty list inserts nothing.
     */
    static void moveOldData(Context context, List<WarningModel> dataList) {
        moveOld2New(context, dataList);
    }

    private static List<WarningModel> getAllOldData(Context context) {
        // 读取所有的旧数据
        final List<WarningModel> earthquakeList = new ArrayList<>();
        // Both the reading and the later inserts run on this new thread, so the caller is not
        // blocked on disk or provider work.
        new Thread() {
            @Override
            public void run() {
                SQLiteDatabase sql = null;
                Cursor cursor = null;
                try {
                    String path = "/data/data/com.miui.securitycenter/databases/earthquake_warning.db";
                    File file = new File(path);
                    // A missing old database means there is nothing to migrate, so the thread ends
                    // without any inserts and the finally block sees a null cursor.
                    if (!file.exists()) {
                        return;
                    }
                    sql = SQLiteDatabase.openOrCreateDatabase(path, null);
                    cursor = sql.rawQuery("select * from earthquake", new String[]{});
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            WarningModel data = new WarningModel();
                            // Each column is looked up by name on every row, and each value is
                            // read with the getter that matches the model field's type, such as
                            // getFloat for magnitude and intensity.
                            int eventID = cursor.getColumnIndex("eventID");
                            data.eventID = cursor.getLong(eventID);

                            int index_ew = cursor.getColumnIndex("index_ew");
                            data.index_ew = cursor.getInt(index_ew);

                            int magnitude = cursor.getColumnIndex("magnitude");
                            data.magnitude = cursor.getFloat(magnitude);

                            int longitude = cursor.getColumnIndex("longitude");
                            data.longitude = cursor.getDouble(longitude);

                            int latitude = cursor.getColumnIndex("latitude");
                            data.latitude = cursor.getDouble(latitude);

                            int myLongitude = cursor.getColumnIndex("myLongitude");
                            data.myLongitude = cursor.getDouble(myLongitude);

                            int myLatitude = cursor.getColumnIndex("myLatitude");
                            data.myLatitude = cursor.getDouble(myLatitude);

                            int epicenter = cursor.getColumnIndex("epicenter");
                            data.epicenter = cursor.getString(epicenter);

                            int startTime = cursor.getColumnIndex("startTime");
                            data.startTime = cursor.getLong(startTime);

                            int signature = cursor.getColumnIndex("signature");
                            data.signature = cursor.getString(signature);

                            int distance = cursor.getColumnIndex("distance");
                            data.distance = cursor.getDouble(distance);

                            int intensity = cursor.getColumnIndex("intensity");
                            data.intensity = cursor.getFloat(intensity);

                            int warntime = cursor.getColumnIndex("warntime");
                            data.warnTime = cursor.getInt(warntime);

                            earthquakeList.add(data);
                        }

                        // The insert step starts only after every row has been read, and only when
                        // the query returned a cursor.
                        moveOldData(context, earthquakeList);
                    }
                } catch (Exception e) {
                    // Any exception from opening, reading or inserting is printed and ends the
                    // thread; it is not passed back to the caller of restore.
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }.start();

        return earthquakeList;
    }

    private static void insertEarthquake(Context context, WarningModel data) {
        ContentValues values = new ContentValues();
        values.put("eventID", data.eventID);
        values.put("index_ew", data.index_ew);
        values.put("magnitude", data.magnitude);
        values.put("longitude", data.longitude);
        values.put("latitude", data.latitude);
        values.put("myLongitude", data.myLongitude);
        values.put("myLatitude", data.myLatitude);
        // distance is stored as its decimal string, so 12.5 becomes "12.5", while the other
        // numbers are put with their own types.
        values.put("distance", data.distance + "");
        values.put("intensity", data.intensity);
        values.put("epicenter", data.epicenter);
        values.put("startTime", data.startTime);
        values.put("signature", data.signature);
        // updateTime and type are not read from the old table, so they carry whatever values a
        // newly constructed WarningModel starts with.
        values.put("updateTime", data.updateTime);
        values.put("type", data.type);
        values.put("warntime", data.warnTime);
        // One provider insert per record; the returned URI is not used.
        context.getContentResolver().insert(EARTHQUAKE_URI, values);
    }

    private static void moveOld2New(Context context, List<WarningModel> dataList) {
        // A null or empty list is skipped, and otherwise records are inserted in list order.
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                insertEarthquake(context, dataList.get(i));
            }
        }
    }

    /**
     * Public trigger for the migration; it returns as soon as the background thread has started.
     */
    public static void restore(Context context) {
        getAllOldData(context);
    }
}
