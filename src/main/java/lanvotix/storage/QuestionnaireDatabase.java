/*
 * Stores questionnaires in one SQLite table, where each row holds the whole questionnaire as JSON
 * in the data column, keyed by id, with an is_valid flag kept as a separate column so queries can
 * filter on it. One process-wide instance is built on first use through the holder class. Its
 * constructor starts a worker thread. The request methods post messages with codes 0 to 3, and the
 * worker handler routes each code back to a private method, so those callbacks run on that thread
 * in posting order. The remaining public methods run on the caller's thread, and most data methods
 * lock on the instance.
 */
package lanvotix.storage;

import app.questionnaire.condition.FormatCondition;
import app.questionnaire.condition.NotificationCondition;
import app.questionnaire.condition.OutDateCondition;
import app.questionnaire.condition.SettingsCondition;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import lanvotix.GsUtils;
import lanvotix.GsonUtil;

import com.miui.lanvotix.bean.Questionnaire;
import com.miui.lanvotix.bean.RomCondition;
import com.miui.lanvotix.bean.RomConditions;
import com.miui.lanvotix.bean.ShowConditions;
import com.miui.lanvotix.bean.ShowedDelayTime;
import com.miui.securitycenter.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionnaireDatabase extends SQLiteOpenHelper {
    private static final String TAG = "lanvotix_GSDBHelper";

    /**
     * Bound to the worker looper, so queued requests run one at a time on that thread, never in
     * parallel with each other.
     */
    private final WorkerHandler handler;
    private final Context context;

    /**
     * upgradeRow converts rows only when the new version is 4. If this number is raised without
     * extending upgradeRow, every row is dropped on upgrade.
     */
    private static final int DB_VERSION = 4;
    private static final String DB_NAME = "global_satisfaction_data.db";

    private static final String TB_QUESTIONS = "questions_table";

    // init
    private QuestionnaireDatabase(Context context) {
        // SQLiteOpenHelper opens the file lazily, so onCreate or onUpgrade runs on the first
        // getWritableDatabase call, not here.
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
        // This thread is the single queue for every request* message sent to this instance.
        HandlerThread handlerThread = new HandlerThread("DBThread");
        handlerThread.start();
        handler = new WorkerHandler(handlerThread.getLooper());
    }

    public static QuestionnaireDatabase getInstance() {
        return InstanceHolder.getInstance();
    }

    private static class WorkerHandler extends Handler {
        WorkerHandler(Looper looper) {
            super(looper);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void dispatchMessage(Message message) {
            // The superclass runs any posted Runnable or handleMessage first. The switch then
            // handles the what codes, which must match the values set in the request* methods. Any
            // other code is ignored.
            super.dispatchMessage(message);
            switch (message.what) {
                case 0:
                    QuestionnaireCallback callback = (QuestionnaireCallback) message.obj;
                    getInstance().loadValidNotifications(callback);
                    break;
                case 1:
                    getInstance().removeOutdated((QuestionnaireCallback) message.obj);
                    break;
                case 2:
                    // For code 2, obj is the map built by requestUpdate, so the keys list and
                    // callback must stay in step with it.
                    Map<String, Object> map = (Map<String, Object>) message.obj;
                    getInstance().checkUpdateData(
                            (List<Questionnaire>) map.get("list"), (QuestionnaireCallback) map.get("callback")
                    );
                    break;
                case 3:
                    getInstance().markInvalid((List<Questionnaire>) message.obj);
                    break;
            }
        }
    }

    private static abstract class InstanceHolder {
        /**
         * The holder is initialised on the first getInstance call, and JVM class initialisation
         * makes that creation happen once even with concurrent callers.
         */
        private static final QuestionnaireDatabase instance = new QuestionnaireDatabase(Application.I());

        static QuestionnaireDatabase getInstance() {
            return instance;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "db onCreate");
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "onUpgrade: ");
        // Rows with is_valid 1, and any row that upgradeRow cannot convert, are lost once the
        // table is dropped below.
        Cursor cursor = db.query(TB_QUESTIONS, null, "is_valid = '0'", null, null, null, null);// 读取 is_valid 为 0 的问卷数据，升级后重新插入
        List<Questionnaire> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            Questionnaire questionnaire = upgradeRow(oldVersion, newVersion, cursor);
            if (questionnaire != null) {
                list.add(questionnaire);
            }
        }
        cursor.close();

        // The rows must be read out before the drop. Recreating the table gives the current id,
        // data and is_valid schema that toContentValues writes to.
        dropTables(db);
        onCreate(db);
        for (Questionnaire questionnaire : list) {// 重新插入保留的问卷
            db.insert(TB_QUESTIONS, null, toContentValues(questionnaire));
        }
    }


    /**
     * Maps one old row to a version-4 questionnaire, or returns null to discard it. Versions 1 and
     * 2 stored fields in flat columns, which are folded into the nested ShowConditions. Version 3
     * already stored JSON, so that row is only deserialised and adjusted. Any exception while
     * reading also yields null.
     */
    private Questionnaire upgradeRow(int oldVersion, int newVersion, Cursor cursor) {
        if (newVersion != 4) {
            return null;
        }

        try {
            switch (oldVersion) {
                case 1:
                case 2:
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String url = cursor.getString(cursor.getColumnIndex("url"));
                    String language = cursor.getString(cursor.getColumnIndex("language"));
                    String displayMode = cursor.getString(cursor.getColumnIndex("display_mode"));
                    int displayTime = cursor.getInt(cursor.getColumnIndex("show_time"));
                    int delayTime = cursor.getInt(cursor.getColumnIndex("delay_time"));
                    int version = cursor.getInt(cursor.getColumnIndex("miui_version"));
                    String miuiVersionRomStart = "";
                    String miuiVersionRomEnd = "";
                    // Some old schemas lack the ROM range columns, where getColumnIndex returns
                    // -1. In that case both bounds stay empty strings.
                    if (cursor.getColumnIndex("rom_version_start") != -1
                            && cursor.getColumnIndex("rom_version_end") != -1) {
                        miuiVersionRomStart = cursor.getString(cursor.getColumnIndex("rom_version_start"));
                        miuiVersionRomEnd = cursor.getString(cursor.getColumnIndex("rom_version_end"));
                    }
                    int validPeriod = cursor.getInt(cursor.getColumnIndex("valid_period"));
                    String displayTimestamp = cursor.getString(cursor.getColumnIndex("display_timestamp"));
                    int isValid = cursor.getInt(cursor.getColumnIndex("is_valid"));

                    // The old single delay_time feeds both the one-element delay list and a
                    // ShowedDelayTime entry paired with display_timestamp and false. The first
                    // constructor argument is an empty string.
                    return new Questionnaire(
                            "", id, url, GsUtils.splitToList(language),
                            displayMode,
                            new ShowConditions(
                                    displayTime, Arrays.asList(delayTime),
                                    Arrays.asList(version),
                                    Arrays.asList(new RomConditions(
                                            new RomCondition(
                                                    miuiVersionRomStart,
                                                    miuiVersionRomEnd)
                                    )),
                                    Arrays.asList(new ShowedDelayTime(delayTime, displayTimestamp, false))
                            ),
                            validPeriod,
                            displayTimestamp,
                            isValid
                    );
                case 3:
                    Questionnaire questionnaire = readQuestionnaire(cursor);
                    // compatibleHandle is applied to version-3 JSON before it is written back
                    // under the new schema.
                    questionnaire.compatibleHandle();
                    return questionnaire;
                default:
                    return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade keeps no data: the table is dropped and recreated empty.
        dropTables(db);
        onCreate(db);
    }

    private void dropTables(SQLiteDatabase db) {
        // If the DROP fails, the error is logged and the transaction ends without being marked
        // successful, so nothing is committed.
        db.beginTransaction();
        try {
            db.execSQL("DROP TABLE IF EXISTS " + TB_QUESTIONS);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e(TAG, "exception when onDowngrade dropping tables", e);
        } finally {
            db.endTransaction();
        }
    }

    private void createTable(SQLiteDatabase db) {
        // Because id is the primary key, insert of an existing id fails, while replace overwrites
        // that row. The methods below rely on this difference.
        db.execSQL("CREATE TABLE " + TB_QUESTIONS + "(" +
                "id TEXT NOT NULL PRIMARY KEY," +// id为key，避免重复
                "data TEXT NOT NULL," +// 问卷存储的详细内容
                "is_valid INTEGER NOT NULL" + ");");
    }

    private Questionnaire readQuestionnaire(Cursor cursor) {
        return (Questionnaire) GsonUtil.fromJson(
                cursor.getString(cursor.getColumnIndex("data")),
                Questionnaire.class
        );
    }

    /**
     * The is_valid column copies getIsValid at write time, so a questionnaire must be rewritten
     * after its flag changes for queries to see it.
     */
    private ContentValues toContentValues(Questionnaire questionnaire) {
        ContentValues values = new ContentValues();
        values.put("id", questionnaire.getId());
        values.put("is_valid", questionnaire.getIsValid());
        values.put("data", GsonUtil.toJson(questionnaire));
        return values;
    }

    /**
     * Writes each questionnaire back as given, via replace. It does not change any field itself,
     * so callers set the state beforehand. It is reached from message code 3 and from
     * getValidSettings.
     */
    private void markInvalid(List<Questionnaire> list) {
        synchronized (this) {
            for (Questionnaire questionnaire : list) {
                GsUtils.logDebug(TAG, "updateData: set invalid question = " + questionnaire.getId() + " " + questionnaire);
                QuestionnaireDatabase.getInstance().getWritableDatabase().replace(TB_QUESTIONS, null, toContentValues(questionnaire));
            }
        }
    }

    /**
     * Only rows flagged valid are read. Each is tested by a NotificationCondition chained to an
     * OutDateCondition, and it is kept when the chain does not intercept it. The callback runs on
     * the worker thread while the lock is still held, and it gets an empty list when nothing
     * passes.
     */
    private void loadValidNotifications(QuestionnaireCallback callback) {
        synchronized (this) {
            Cursor cursor = QuestionnaireDatabase.getInstance().getWritableDatabase().query(TB_QUESTIONS, null, "is_valid = '1'", null, null, null, null);
            List<Questionnaire> result = new ArrayList<>();
            List<Questionnaire> validQuestionnaires = new ArrayList<>(); // 有效问卷集合
            while (cursor.moveToNext()) {// 遍历问卷集合
                result.add(readQuestionnaire(cursor));
            }
            cursor.close();
            NotificationCondition condition = new NotificationCondition();
            condition.setNext(new OutDateCondition(context));
            for (Questionnaire questionnaire : result) { // 把符合条件的问卷取出来
                condition.setQuestionnaire(questionnaire);
                GsUtils.logDebug(TAG, "loadValidNotificationQuestionnaireInside: " + condition.shouldIntercept() + " == " + questionnaire.getId());
                if (!condition.shouldIntercept()) {
                    validQuestionnaires.add(questionnaire);
                }
            }

            if (callback != null) {
                callback.onLoaded(validQuestionnaires);
            }
        }
    }

    private boolean removeQuestionnaires(List<String> ids) {
        synchronized (this) {
            // A null or empty list deletes nothing and reports false.
            if (ids == null || ids.isEmpty()) {
                return false;
            }
            try {
                SQLiteDatabase db = QuestionnaireDatabase.getInstance().getWritableDatabase();
                // Builds one placeholder per id. For example, three ids give "id IN (?,?,?)", with
                // the ids bound as arguments. The result is true only if at least one row was
                // deleted.
                StringBuilder questionsBuilder = new StringBuilder();
                for (int i = 0; i < ids.size(); i++) {
                    questionsBuilder.append("?");
                    if (i < ids.size() - 1) {
                        questionsBuilder.append(",");
                    }
                }
                String[] where = ids.toArray(new String[0]);
                GsUtils.logDebug(TAG, "removeMultiQuestionnaire: " + Arrays.toString(where));
                return db.delete(TB_QUESTIONS, "id IN (" + questionsBuilder + ")", where) > 0;
            } catch (Exception e) {
                Log.e(TAG, "removeMultiQuestionnaire: ", e);
            }
            return false;
        }
    }

    /**
     * Scans every row, valid or not, and deletes each one the OutDateCondition intercepts.
     * deleteQuestionnaire takes the same monitor again, which Java's reentrant locking permits.
     */
    private void removeOutdated(QuestionnaireCallback callback) {
        synchronized (this) {
            Cursor cursor = QuestionnaireDatabase.getInstance().getWritableDatabase().query(TB_QUESTIONS, null, null, null, null, null, null);// 获取并筛选过期问卷
            OutDateCondition condition = new OutDateCondition(context);// 默认构建过期条件
            while (cursor.moveToNext()) {
                Questionnaire questionnaire = readQuestionnaire(cursor);
                condition.setQuestionnaire(questionnaire);
                if (condition.shouldIntercept()) {
                    deleteQuestionnaire(questionnaire);
                }
            }
            cursor.close();

            if (callback != null) {
                callback.onFinished();
            }
        }
    }

    private void deleteQuestionnaire(Questionnaire questionnaire) {
        synchronized (this) {
            GsUtils.logDebug(TAG, "removeOutDateQuestionnaire: " + questionnaire);
            SQLiteDatabase db = QuestionnaireDatabase.getInstance().getWritableDatabase();
            db.delete(TB_QUESTIONS, "id = ?", new String[]{String.valueOf(questionnaire.getId())});
        }
    }

    /**
     * Reconciles stored rows against a fresh list, with matching done by Questionnaire.equals
     * through indexOf. New entries are inserted, and matched ones are left untouched even if their
     * content differs. For example, with A and B stored and B and C incoming, C is inserted, B
     * stays, and A is marked invalid, or deleted when isWhiteDevice returns true.
     */
    private void checkUpdateData(List<Questionnaire> list, QuestionnaireCallback callback) {
        synchronized (this) {
            List<Questionnaire> updateList = new ArrayList<>();
            Cursor cursor = QuestionnaireDatabase.getInstance().getWritableDatabase().query(TB_QUESTIONS, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                updateList.add(readQuestionnaire(cursor));
            }
            cursor.close();

            for (Questionnaire questionnaire : list) {
                int existsIndex = updateList.indexOf(questionnaire);
                if (existsIndex == -1) {// 新增问卷
                    GsUtils.logDebug(TAG, "checkUpdateData: insert question = " + questionnaire);
                    QuestionnaireDatabase.getInstance().getWritableDatabase().insert(TB_QUESTIONS, null, toContentValues(questionnaire));
                    continue;
                }
                // 已经存在的问卷，不处理
                GsUtils.logDebug(TAG, "checkUpdateData: question id already exists question = " + questionnaire + " do not handle");
                // Removing each match leaves updateList holding only the stored questionnaires
                // that are absent from the incoming list.
                updateList.remove(existsIndex);
            }
            for (Questionnaire questionnaire : updateList) {// 剩余的问卷置为失效或删除
                questionnaire.setIsValid(0);
                GsUtils.logDebug(TAG, "checkUpdateData: set invalid question = " + questionnaire);
                if (questionnaire.isWhiteDevice()) {
                    deleteQuestionnaire(questionnaire);
                } else {
                    QuestionnaireDatabase.getInstance().getWritableDatabase().replace(TB_QUESTIONS, null, toContentValues(questionnaire));// 插入失效的问卷状态
                }
            }

            if (callback != null) {
                callback.onFinished();
            }
        }
    }

    /**
     * Runs on the caller's thread. Valid rows pass through a SettingsCondition chained to an
     * OutDateCondition, and the survivors are returned after being written back through
     * markInvalid, which stores their state at that moment.
     */
    public List<Questionnaire> getValidSettings() {
        synchronized (this) {
            Cursor cursor = QuestionnaireDatabase.getInstance().getWritableDatabase().query(TB_QUESTIONS, null, "is_valid = '1'", null, null, null, null);
            List<Questionnaire> result = new ArrayList<>();
            SettingsCondition condition = new SettingsCondition();
            condition.setNext(new OutDateCondition(context));

            while (cursor.moveToNext()) {// 遍历问卷集合
                Questionnaire questionnaire = readQuestionnaire(cursor);
                condition.setQuestionnaire(questionnaire);
                if (!condition.shouldIntercept()) {
                    result.add(questionnaire);
                }
            }

            cursor.close();
            Log.i(TAG, "getValidSettingsQuestionnaire: result = " + result.size());

            markInvalid(result);
            return result;
        }
    }

    /**
     * 异步加载符合通知条件的问卷
     */
    public void requestValidNotifications(QuestionnaireCallback callback) {
        // Message.obtain reuses pooled messages rather than allocating a new one for every
        // request.
        Message message = Message.obtain();
        message.what = 0;
        message.obj = callback;
        handler.sendMessage(message);
    }


    public void requestRemoveOutdated(QuestionnaireCallback callback) {
        Message message = Message.obtain();
        message.what = 1;
        message.obj = callback;
        handler.sendMessage(message);
    }


    /**
     * The map keys must match the ones read in dispatchMessage case 2.
     */
    public void requestUpdate(List<Questionnaire> list, QuestionnaireCallback callback) {
        Message message = Message.obtain();
        message.what = 2;

        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.put("list", list);
        stringObjectMap.put("callback", callback);

        message.obj = stringObjectMap;
        handler.sendMessage(message);
    }


    public void requestMarkInvalid(List<Questionnaire> list) {
        Message message = Message.obtain();
        message.what = 3;
        message.obj = list;
        handler.sendMessage(message);
    }

    /**
     * 更新问卷展示状态
     */
    public void updateShowState(boolean valid, String id, int showedDelaytime) {
        // If no row has this id, the method returns without writing. Otherwise it applies the
        // delay time and the show state to the stored copy and replaces the row.
        synchronized (this) {
            SQLiteDatabase db = QuestionnaireDatabase.getInstance().getWritableDatabase();
            Cursor cursor = db.query(TB_QUESTIONS, null, "id = ?", new String[]{String.valueOf(id)}, null, null, null);
            if (!cursor.moveToNext()) {
                cursor.close();
                return;
            }

            Questionnaire questionnaire = readQuestionnaire(cursor);
            cursor.close();
            questionnaire.getShowConditions().setValidDelayTime(showedDelaytime);
            questionnaire.updateShowState(valid, false);
            QuestionnaireDatabase.getInstance().getWritableDatabase().replace(TB_QUESTIONS, null, toContentValues(questionnaire));
        }
    }


    /**
     * 清除不满足条件的问卷
     */
    public boolean cleanQuestionnaires() {
        // Runs on the caller's thread. The scan itself is not locked, but the deletion in
        // removeQuestionnaires is.
        Cursor cursor = null;
        try {
            SQLiteDatabase db = QuestionnaireDatabase.getInstance().getWritableDatabase();
            cursor = db.query(TB_QUESTIONS, null, null, null, null, null, null);

            // 匹配条件
            FormatCondition deviceCondition = new FormatCondition(context);
            Questionnaire questionnaire;

            // 待移除数据
            List<String> removeIds = new ArrayList<>();

            // Ids that the FormatCondition intercepts are only collected during the scan, then
            // deleted in one statement afterwards. The result is false when none match or when an
            // exception occurs.
            while (cursor.moveToNext()) {
                questionnaire = readQuestionnaire(cursor);
                deviceCondition.setQuestionnaire(questionnaire);

                if (deviceCondition.shouldIntercept()) {
                    removeIds.add(questionnaire.getId());
                }
            }

            return removeQuestionnaires(removeIds);
        } catch (Exception e) {
            Log.e(TAG, "cleanQuestionnaire: ", e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
