/*
 * Records app launches in a SQLite table and reads them back as PredictApp lists. A single
 * instance, built lazily by getInstance, owns a private HandlerThread. recordClick posts message
 * 102 to that thread, and DbHandler turns messages 102, 103 and 104 into an insert, a query whose
 * result is posted back to the main looper through PredictCallbackTask, or a full clear. The
 * insert, clear, purge and query methods return early on the main thread, so they only do work
 * from the handler thread or another background thread. Each row stores the package name, the
 * click time in milliseconds and whether Wi-Fi was enabled.
 */
package app.predict.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.miui.apppredict.bean.ICallBack;
import com.miui.mlkit.mobilerec.bean.PredictApp;

import java.util.ArrayList;
import java.util.List;

public class PredictAppDbHelper extends SQLiteOpenHelper {

    private static final int VERSION = 2;
    private static final String TAG = "b";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * object.
     */
    private static volatile PredictAppDbHelper instance;

    private final Handler mainHandler;
    /**
     * Static so the nested handler and the static bridges can reach the singleton. It is assigned
     * inside the constructor, before any message can be sent.
     */
    private static Context appContext;
    private final DbHandler dbHandler;

    private static class DbHandler extends Handler {
        DbHandler(Looper looper) {
            super(looper);
        }

        @Override // android.os.Handler
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // super.dispatchMessage runs first, so any posted Runnable or handleMessage work
            // happens before the switch. Each known code looks up the singleton and runs its
            // private operation on this looper's thread; unknown codes are ignored.
            switch (msg.what) {
                case 102:
                    PredictAppDbHelper.insertRecordFor(
                            PredictAppDbHelper.getInstance(PredictAppDbHelper.getAppContext()), msg.obj.toString());
                    return;
                case 103:
                    PredictAppDbHelper.queryAndDeliverFor(
                            PredictAppDbHelper.getInstance(PredictAppDbHelper.getAppContext()),
                            (ICallBack) msg.obj);
                    return;
                case 104:
                    PredictAppDbHelper.clearAppRecords(
                            PredictAppDbHelper.getInstance(PredictAppDbHelper.getAppContext()));
                    return;
                default:
                    return;
            }
        }
    }

    private void insertRecord(String pkgName) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            return;
        }
        // The row id from insert, or -1 when the insert fails, is only logged and never returned.
        SQLiteDatabase db = getInstance(appContext).getWritableDatabase();
        ContentValues cv = buildContentValues(pkgName);
        long result = db.insert("app_predict_table", null, cv);
        StringBuilder sb = new StringBuilder();
        sb.append("insert result = ");
        sb.append(result);
        Log.e(TAG, sb.toString());
    }

    private static ContentValues buildContentValues(String pkgName) {
        ContentValues cv = new ContentValues();
        cv.put("pkg_name", pkgName);
        cv.put("click_time", System.currentTimeMillis());
        cv.put("wifi_state", getWifiState());
        return cv;
    }

    /**
     * Yields 1 when Wi-Fi is enabled, and 0 when it is disabled or no WifiManager is available.
     * parseRow later turns this value into a String.
     */
    private static int getWifiState() {
        WifiManager wifiManager = (WifiManager) appContext
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return (wifiManager == null || !wifiManager.isWifiEnabled()) ? 0 : 1;
    }

    /**
     * Runs on the DB thread. The query happens here, and only the callback moves to the main
     * thread.
     */
    private void queryAndDeliver(ICallBack cb) {
        List apps = queryAllApps();
        if (mainHandler != null) {
            mainHandler.post(new PredictCallbackTask(cb, apps));
        }
    }

    /**
     * Called by PredictCallbackTask on the main looper to hand the query result to onSuccess.
     */
    public static void deliverResult(ICallBack cb, List data) {
        invokeCallback(cb, data);
    }

    private static void invokeCallback(ICallBack callBack, List list) {
        callBack.onSuccess(list);
    }

    private void clearAppTable() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            return;
        }
        SQLiteDatabase db = getInstance(appContext).getWritableDatabase();
        db.execSQL("delete from app_predict_table");
        // Resetting the sqlite_sequence entry makes the AUTOINCREMENT ids start again from 1 after
        // the table is emptied.
        db.execSQL(
                "update sqlite_sequence SET seq = 0 where name = 'app_predict_table'");
    }

    private PredictAppDbHelper(Context context) {
        super(context, "app_predict_data.db", null, VERSION);
        // Started once per instance, and only getInstance calls this constructor, so the process
        // keeps one DBThread.
        HandlerThread handlerThread = new HandlerThread("DBThread");
        handlerThread.start();
        dbHandler = new DbHandler(handlerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        appContext = context.getApplicationContext();
    }

    private void createTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append("app_predict_table");
        sb.append("(");
        // AUTOINCREMENT is what creates the sqlite_sequence row that clearAppTable resets.
        sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("pkg_name TEXT NOT NULL,");
        sb.append("click_time INTEGER NOT NULL,");
        sb.append("wifi_state INTEGER NOT NULL");
        sb.append(");");
        db.execSQL(sb.toString());
    }

    /**
     * Reads the three data columns by name and ignores id. wifi_state is returned as the decimal
     * string of its stored int.
     */
    private static PredictApp parseRow(Cursor cursor) {
        String pkgName = cursor.getString(cursor.getColumnIndex("pkg_name"));
        long openTime = cursor.getLong(cursor.getColumnIndex("click_time"));
        return new PredictApp(pkgName, openTime, String.valueOf(
                cursor.getInt(cursor.getColumnIndex("wifi_state"))));
    }

    /**
     * Only the context of the first call is used; contexts passed in later calls are ignored.
     */
    public static PredictAppDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PredictAppDbHelper.class) {
                if (instance == null) {
                    instance = new PredictAppDbHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Null or empty names are dropped. Otherwise the insert is queued to the DB thread, so this
     * can be called from the main thread, where insertRecord itself would do nothing.
     */
    public void recordClick(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 102;
        msg.obj = pkgName;
        dbHandler.sendMessage(msg);
    }

    public void removeOldData() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            return;
        }
        // The threshold is 14 days back: 86,400,000 ms × 14 = 1,209,600,000 ms, which still fits
        // in an int before it is widened to long. Rows whose click_time is strictly older are
        // deleted.
        long retainThreshold = System.currentTimeMillis() - 86400000 * 14;
        if (retainThreshold < 0) {
            return;
        }
        SQLiteDatabase db = getInstance(appContext).getWritableDatabase();
        String whereClause = "click_time < ?";
        String[] whereArgs = {String.valueOf(retainThreshold)};
        int deletedRows = db.delete("app_predict_table",
                whereClause, whereArgs);
        StringBuilder sb = new StringBuilder();
        sb.append("DbHelper::removeOldData::result = ");
        sb.append(deletedRows);
        Log.d(TAG, sb.toString());
    }

    public List queryAllApps() {
        List records = new ArrayList();
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            return records;
        }
        List<PredictApp> allApps = new ArrayList();
        SQLiteDatabase db = getInstance(appContext).getReadableDatabase();
        // Newest clicks first, capped at 50,000 rows.
        Cursor cursor = db.rawQuery(
                "SELECT * FROM " + "app_predict_table" +
                        " ORDER BY " + "click_time" + " DESC LIMIT 50000", null);
        if (cursor == null) {
            return records;
        }
        while (cursor.moveToNext()) {
            records.add(parseRow(cursor));
        }
        cursor.close();
        // Each record's close time becomes the open time of the row after it, which in this
        // descending order is the next older click. With click times 50, 40 and 30, record 50 gets
        // 40 and record 40 gets 30; record 30, the last row, gets none.
        for (int i = 0; i < records.size() - 1; i++) {
            PredictApp current = (PredictApp) records.get(i);
            PredictApp next = (PredictApp) records.get(i + 1);
            current.setCloseTime(next.getOpenTime());
        }
        // Keeps indices 1 through size-2, which drops the newest row and the oldest row, the one
        // that never got a close time. Five rows give 3 results, and two or fewer rows give an
        // empty list because the loop bound falls to 1 or below.
        int size = records.size() - 1;
        for (int i = 1; i < size; i++) {
            allApps.add((PredictApp) records.get(i));
        }
        StringBuilder sb = new StringBuilder();
        sb.append("search result size = ");
        sb.append(allApps.size());
        Log.e(TAG, sb.toString());
        return allApps;
    }

    /**
     * Follows the same steps as queryAllApps but reads only the 7 newest rows, so at most 5
     * records come back once the first and last are dropped.
     */
    public List queryRecentApps() {
        List records = new ArrayList();
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            return records;
        }
        List<PredictApp> recentApps = new ArrayList();
        SQLiteDatabase db = getInstance(appContext).getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT * FROM " + "app_predict_table" +
                        " ORDER BY " + "click_time" + " DESC LIMIT 7", null);
        if (cursor == null) {
            return records;
        }
        while (cursor.moveToNext()) {
            records.add(parseRow(cursor));
        }
        cursor.close();
        for (int i = 0; i < records.size() - 1; i++) {
            PredictApp current = (PredictApp) records.get(i);
            PredictApp next = (PredictApp) records.get(i + 1);
            current.setCloseTime(next.getOpenTime());
        }
        int size = records.size() - 1;
        for (int i = 1; i < size; i++) {
            recentApps.add((PredictApp) records.get(i));
        }
        StringBuilder sb = new StringBuilder();
        sb.append("searchInitData size = ");
        sb.append(recentApps.size());
        Log.e(TAG, sb.toString());
        return recentApps;
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "db onCreate");
        createTable(db);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "db onUpgrade");
        // Only an upgrade from version 1 does anything: it drops mnn_table and creates
        // app_predict_table. Other old versions are left unchanged.
        if (oldVersion == 1) {
            db.execSQL("DROP TABLE IF EXISTS mnn_table");
            createTable(db);
        }
    }

    // Static dispatchers for nested DbHandler
    static void clearAppRecords(PredictAppDbHelper helper) {
        helper.clearAppTable();
    }

    static void insertRecordFor(PredictAppDbHelper helper, String pkgName) {
        helper.insertRecord(pkgName);
    }

    static void queryAndDeliverFor(PredictAppDbHelper helper, ICallBack cb) {
        helper.queryAndDeliver(cb);
    }

    static Context getAppContext() {
        return appContext;
    }
}
