package autotask;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import callback.TaskLoadCallback;
import app.settings.Analytics;
import app.autotask.AutoTaskUtils;

import com.google.gson.Gson;
import com.miui.autotask.bean.TaskBean;
import com.miui.autotask.bean.TaskInfo;
import com.miui.autotask.suggest.SuggestManager;
import com.miui.autotask.taskitem.BluetoothConnectDeviceConditionItem;
import com.miui.autotask.taskitem.ScreenBrightnessResultItem;
import com.miui.autotask.taskitem.TaskItem;
import com.miui.common.utils.AppListUtils;
import com.miui.fenrimex.FenriMexConfig;
import com.miui.fenrimex.autotask.AutoTask;
import com.miui.securitycenter.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AutoTaskDbHelper extends SQLiteOpenHelper {

    private Handler mainHandler;

    private Gson gson;

    private DbHandler dispatchHandler;

    /** Runs all database work on the "DBThread" looper. */
    private static class DbHandler extends Handler {

        DbHandler(Looper looper) {
            super(looper);
        }

        /**
         * Normal handler dispatch runs first and then this switch, so the codes act here whatever
         * handleMessage does. All operations run one at a time on the DBThread in the order they
         * were sent, so a save sent before a query is visible to that query. Codes not listed are
         * ignored.
         */
        @Override
        public void dispatchMessage(Message message) {
            super.dispatchMessage(message);
            switch (message.what) {
                case 102:
                    AutoTaskDbHelper.getInstance().saveTask((TaskBean) message.obj);
                    break;
                case 103:
                    AutoTaskDbHelper.getInstance().deleteTasks((List) message.obj);
                    break;
                case 104:
                    AutoTaskDbHelper.getInstance().updateTaskEnable((TaskBean) message.obj);
                    break;
                case 105:
                    AutoTaskDbHelper.getInstance().replaceTask((TaskBean) message.obj);
                    break;
                case 106:
                    AutoTaskDbHelper.getInstance().queryTasksInternal((TaskLoadCallback) message.obj);
                    break;
                case 108:
                    AutoTaskDbHelper.getInstance().saveTasks((List) message.obj);
                    break;
                case 109:
                    AutoTaskDbHelper.getInstance().updateTaskState((TaskBean) message.obj);
                    break;
            }
        }
    }

    /**
     * Class initialization creates the instance on the first getInstance call, and the JVM runs it
     * only once even when callers arrive concurrently.
     */
    private abstract static class InstanceHolder {
        private static final AutoTaskDbHelper INSTANCE = new AutoTaskDbHelper(Application.getInstance());

        static AutoTaskDbHelper instance() {
            return INSTANCE;
        }
    }

    private static void failCallback(TaskLoadCallback taskLoadCallback) {
        taskLoadCallback.onFail(new Exception("data err, cursor null"));
    }

    private static void successCallback(TaskLoadCallback taskLoadCallback, List<TaskBean> list) {
        taskLoadCallback.onSuccess(list);
    }

    private AutoTaskDbHelper(Context context) {
        // Version 6 drives onUpgrade and onDowngrade.
        super(context, "auto_task.db", (SQLiteDatabase.CursorFactory) null, 6);
        // The thread is started before getLooper, which has no looper to return from a thread that
        // was never started. It is never quit, so it lives as long as the process.
        HandlerThread handlerThread = new HandlerThread("DBThread");
        handlerThread.start();
        this.dispatchHandler =  new DbHandler(handlerThread.getLooper());
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.gson = new Gson();
    }

    /**
     * The field-to-column pairing here must match readTaskFromCursor exactly, or a saved task
     * changes when reloaded. getName is stored as task_uuid, which every lookup, update and delete
     * keys on.
     */
    private ContentValues toContentValues(TaskBean taskBean) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("task_uuid", taskBean.getName());
        contentValues.put("task_enable", Integer.valueOf(taskBean.getLoopMode()));
        contentValues.put("task_title", taskBean.getRemark());
        contentValues.put("task_reminder", Integer.valueOf(taskBean.getPriority()));
        contentValues.put("task_rule_name", taskBean.getTimeRange());
        contentValues.put("task_need_reset", Integer.valueOf(taskBean.getStatus()));
        contentValues.put("task_state", Integer.valueOf(taskBean.getTriggerRule()));
        return contentValues;
    }

    private TaskBean readTaskFromCursor(Cursor cursor) {
        String string = cursor.getString(cursor.getColumnIndex("task_uuid"));
        int i = cursor.getInt(cursor.getColumnIndex("task_enable"));
        String string2 = cursor.getString(cursor.getColumnIndex("task_title"));
        int i2 = cursor.getInt(cursor.getColumnIndex("task_reminder"));
        String string3 = cursor.getString(cursor.getColumnIndex("task_rule_name"));
        int i3 = cursor.getInt(cursor.getColumnIndex("task_need_reset"));
        int i4 = cursor.getInt(cursor.getColumnIndex("task_state"));
        TaskBean BEAN = new TaskBean();
        BEAN.setName(string);
        BEAN.setLoopMode(i);
        BEAN.setRemark(string2);
        BEAN.setPriority(i2);
        BEAN.setTimeRange(string3);
        BEAN.setStatus(i3);
        BEAN.setTriggerRule(i4);
        return BEAN;
    }

    /**
     * Returns null when the key or JSON cannot be turned into an item. Callers drop such rows
     * instead of failing the whole load.
     */
    public TaskItem readTaskItem(Cursor cursor) {
        String string = cursor.getString(cursor.getColumnIndex("condition_result_key"));
        String string2 = cursor.getString(cursor.getColumnIndex("condition_result_json"));
        try {
            return (TaskItem) this.gson.fromJson(string2, AutoTaskUtils.getItemClass(string));
        } catch (Exception e) {
            Log.e("NewAutoTaskDBHelper", "json format err", e);
            return null;
        }
    }

    /**
     * The type string must be "taskCondition", "taskAction" or "taskExitCondition", because the
     * queries select items by exactly these values. The stored key picks the class used to parse
     * the JSON back.
     */
    public ContentValues toConditionValues(TaskItem taskItem, String str, String str2) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("task_uuid", str);
        contentValues.put("condition_result_type", str2);
        contentValues.put("condition_result_key", taskItem.getKey());
        contentValues.put("condition_result_json", this.gson.toJson(taskItem));
        return contentValues;
    }

    public static AutoTaskDbHelper getInstance() {
        return InstanceHolder.instance();
    }

    /** Removes the launcher shortcut that a suggested task added under this id. */
    public static void removeShortcut(String id) {
        ShortcutManager shortcutManager = Application.getInstance().getSystemService(ShortcutManager.class);
        if (shortcutManager != null) {
            shortcutManager.removeDynamicShortcuts(Collections.singletonList(id));
            shortcutManager.disableShortcuts(Collections.singletonList(id));
        }
    }

    /**
     * Old rows in both tables are removed before re-inserting, so the task does not end up with
     * two sets of item rows.
     */
    private void replaceTask(TaskBean taskBean) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        deleteTaskRows(writableDatabase, taskBean.getName());
        saveTask(taskBean);
    }

    private void saveTasks(List<TaskBean> list) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        for (TaskBean TaskBean : list) {
            insertTask(writableDatabase, TaskBean);
        }
    }

    /**
     * Event tracking runs only in the named process. saveTasks never tracks events.
     */
    private void saveTask(TaskBean taskBean) {
        insertTask(getWritableDatabase(), taskBean);
        if ("com.miui.securitycenter".equals(AppListUtils.getCurrentProcessName(Application.getInstance()))) {
            AutoTaskUtils.trackTaskEvents(taskBean);
        }
    }

    /**
     * update returns the number of rows matched by task_uuid; 0 means no task with that name
     * exists. Only task_enable is written.
     */
    private void updateTaskEnable(TaskBean taskBean) {
        StringBuilder sb = new StringBuilder();
        sb.append("update task enable = ");
        sb.append(taskBean.getLoopMode());
        Log.e("NewAutoTaskDBHelper", sb.toString());
        SQLiteDatabase sQLiteDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("task_enable", Integer.valueOf(taskBean.getLoopMode()));
        String name = taskBean.getName();
        StringBuilder sb2 = new StringBuilder();
        sb2.append("update task result = ");
        sb2.append(sQLiteDatabase.update("auto_task_table", contentValues, "task_uuid = ?", new String[]{name}));
        Log.e("NewAutoTaskDBHelper", sb2.toString());
    }

    /**
     * Only task_state is written; the value comes from getTriggerRule, matching toContentValues.
     */
    private void updateTaskState(TaskBean taskBean) {
        SQLiteDatabase sQLiteDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("task_state", Integer.valueOf(taskBean.getTriggerRule()));
        String name = taskBean.getName();
        StringBuilder sb = new StringBuilder();
        sb.append("update task state ");
        sb.append(taskBean.getTriggerRule());
        sb.append(" result = ");
        sb.append(sQLiteDatabase.update("auto_task_table", contentValues, "task_uuid = ?", new String[]{name}));
        Log.i("NewAutoTaskDBHelper", sb.toString());
    }

    /**
     * A failed insert returns -1, which is only logged; the item rows are still written. The
     * condition, action and exit-condition lists must be non-null, since each is iterated.
     * getTasks holds the exit conditions.
     */
    private void insertTask(SQLiteDatabase sQLiteDatabase, TaskBean taskBean) {
        long insert = sQLiteDatabase.insert("auto_task_table", (String) null, toContentValues(taskBean));
        StringBuilder sb = new StringBuilder();
        sb.append("insert task result = ");
        sb.append(insert);
        Log.e("NewAutoTaskDBHelper", sb.toString());
        for (TaskItem taskItem : (List<TaskItem>) taskBean.getConditions()) {
            long insert1 = sQLiteDatabase.insert("task_condition_and_result_table", (String) null, toConditionValues(taskItem, taskBean.getName(), "taskCondition"));
            StringBuilder sb3 = new StringBuilder();
            sb3.append("insert condition result = ");
            sb3.append(insert1);
            Log.e("NewAutoTaskDBHelper", sb3.toString());
        }
        for (TaskItem taskItem2 : (List<TaskItem>) taskBean.getActions()) {
            long insert1 = sQLiteDatabase.insert("task_condition_and_result_table", (String) null, toConditionValues(taskItem2, taskBean.getName(), "taskAction"));
            StringBuilder sb3 = new StringBuilder();
            sb3.append("insert action result = ");
            sb3.append(insert1);
            Log.e("NewAutoTaskDBHelper", sb3.toString());
        }
        for (TaskItem taskItem3 : (List<TaskItem>) taskBean.getTasks()) {
            long insert1 = sQLiteDatabase.insert("task_condition_and_result_table", (String) null, toConditionValues(taskItem3, taskBean.getName(), "taskExitCondition"));
            StringBuilder sb3 = new StringBuilder();
            sb3.append("insert exit condition result = ");
            sb3.append(insert1);
            Log.e("NewAutoTaskDBHelper", sb3.toString());
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("condition size = ");
        sb2.append(taskBean.getConditions().size());
        sb2.append(", action size = ");
        sb2.append(taskBean.getActions().size());
        sb2.append(", exit condition size = ");
        sb2.append(taskBean.getTasks().size());
        Log.e("NewAutoTaskDBHelper", sb2.toString());
        logTaskSuggestions(taskBean);
    }

    /**
     * Counters are skipped when the rule name is null or empty. Bluetooth rules get two more keys:
     * the name plus a MAC address, and the name plus the bean's string form.
     */
    private void logTaskSuggestions(TaskBean taskBean) {
        String name = taskBean.getTimeRange();
        if (!TextUtils.isEmpty(name)) {
            increaseTaskCount(name);
            if (SuggestManager.isBluetoothRule(name)) {
                // Only the first bluetooth condition is counted
                for (TaskItem taskItem : (List<TaskItem>) taskBean.getConditions()) {
                    if (taskItem instanceof BluetoothConnectDeviceConditionItem) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(name);
                        sb.append(((BluetoothConnectDeviceConditionItem) taskItem).getMacAddress());
                        String sb2 = sb.toString();
                        increaseTaskCount(sb2);
                        break;
                    }
                }
                StringBuilder sb3 = new StringBuilder();
                sb3.append(name);
                sb3.append(taskBean);
                String sb4 = sb3.toString();
                increaseTaskCount(sb4);
            }
        }
    }

    /**
     * A missing key counts as 0, so the first call stores 1.
     */
    public static void increaseTaskCount(String ruleName) {
        int suggestTaskCount = Analytics.getInt(ruleName, 0);
        StringBuilder sb = new StringBuilder();
        sb.append(ruleName);
        sb.append(" size (add)= ");
        sb.append(suggestTaskCount);
        Log.e("NewAutoTaskDBHelper", sb.toString());
        Analytics.putInt(ruleName, suggestTaskCount + 1);
    }

    /**
     * The count never goes below zero: 3 becomes 2, and 0 stays 0.
     */
    public static void decreaseTaskCount(String ruleName) {
        int suggestTaskCount = Analytics.getInt(ruleName, 0);
        StringBuilder sb = new StringBuilder();
        sb.append(ruleName);
        sb.append(" size (reduce)= ");
        sb.append(suggestTaskCount);
        Log.e("NewAutoTaskDBHelper", sb.toString());
        Analytics.putInt(ruleName, Math.max(suggestTaskCount - 1, 0));
    }

    /**
     * Each string is a task_uuid value. Names with no rows delete nothing.
     */
    private void deleteTasks(List<String> list) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            deleteTaskRows(writableDatabase, (String) it.next());
        }
    }

    /**
     * Both tables are cleared for the name so no item rows are left without their task. Suggestion
     * counters are not decreased here.
     */
    private void deleteTaskRows(SQLiteDatabase sQLiteDatabase, String str) {
        String[] strArr = {str};
        StringBuilder sb = new StringBuilder();
        sb.append("delResult = ");
        sb.append(sQLiteDatabase.delete("auto_task_table", "task_uuid = ?", strArr));
        Log.e("NewAutoTaskDBHelper", sb.toString());
        StringBuilder sb2 = new StringBuilder();
        sb2.append("delConditionAndActionResult = ");
        sb2.append(sQLiteDatabase.delete("task_condition_and_result_table", "task_uuid = ?", strArr));
        Log.e("NewAutoTaskDBHelper", sb2.toString());
    }

    /**
     * A null callback does nothing, not even the import. Tasks from the old provider are imported
     * first so they appear in this same result. Rows come newest id first, and rows with an empty
     * task_uuid are dropped.
     */
    private void queryTasksInternal(TaskLoadCallback taskLoadCallback) {
        if (taskLoadCallback != null) {
            importProviderTasks();
            List arrayList = new ArrayList();
            SQLiteDatabase readableDatabase = getReadableDatabase();
            Cursor rawQuery = readableDatabase.rawQuery("SELECT * FROM auto_task_table ORDER BY id DESC", (String[]) null);
            if (rawQuery == null) {
                // Callbacks always run on the main thread, on failure as well as on success.
                this.mainHandler.post(() -> failCallback(taskLoadCallback));
                return;
            }
            while (rawQuery.moveToNext()) {
                TaskBean readTaskFromCursor = readTaskFromCursor(rawQuery);
                if (!TextUtils.isEmpty(readTaskFromCursor.getName())) {
                    arrayList.add(readTaskFromCursor);
                }
            }
            rawQuery.close();
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                TaskBean taskBean = (TaskBean) it.next();
                String uuid = taskBean.getName();
                Cursor queryConditionAndAction = readableDatabase.rawQuery("SELECT * FROM task_condition_and_result_table WHERE task_uuid = ? AND condition_result_type = ?", new String[]{uuid, "taskCondition"});
                if (queryConditionAndAction != null) {
                    ArrayList arrayList2 = new ArrayList();
                    while (queryConditionAndAction.moveToNext()) {
                        TaskItem readTaskItem = readTaskItem(queryConditionAndAction);
                        if (readTaskItem != null) {
                            arrayList2.add(readTaskItem);
                        }
                    }
                    // When no item could be read the setter is not called, so the bean keeps its
                    // default list.
                    if (!arrayList2.isEmpty()) {
                        taskBean.setConditions(arrayList2);
                    }
                    queryConditionAndAction.close();
                }
                Cursor queryConditionAndAction2 = readableDatabase.rawQuery("SELECT * FROM task_condition_and_result_table WHERE task_uuid = ? AND condition_result_type = ?", new String[]{uuid, "taskAction"});
                if (queryConditionAndAction2 != null) {
                    ArrayList arrayList3 = new ArrayList();
                    while (queryConditionAndAction2.moveToNext()) {
                        TaskItem readTaskItem2 = readTaskItem(queryConditionAndAction2);
                        if (readTaskItem2 != null) {
                            arrayList3.add(readTaskItem2);
                        }
                    }
                    if (!arrayList3.isEmpty()) {
                        taskBean.setActions(arrayList3);
                    }
                    queryConditionAndAction2.close();
                }
                Cursor queryConditionAndAction3 = readableDatabase.rawQuery("SELECT * FROM task_condition_and_result_table WHERE task_uuid = ? AND condition_result_type = ?", new String[]{uuid, "taskExitCondition"});
                if (queryConditionAndAction3 != null) {
                    ArrayList arrayList4 = new ArrayList();
                    while (queryConditionAndAction3.moveToNext()) {
                        TaskItem readTaskItem3 = readTaskItem(queryConditionAndAction3);
                        if (readTaskItem3 != null) {
                            arrayList4.add(readTaskItem3);
                        }
                    }
                    if (!arrayList4.isEmpty()) {
                        taskBean.setTasks(arrayList4);
                    }
                    queryConditionAndAction3.close();
                }
            }
            StringBuilder sb = new StringBuilder();
            sb.append("query task result size = ");
            sb.append(arrayList.size());
            Log.e("NewAutoTaskDBHelper", sb.toString());
            this.mainHandler.post(() -> successCallback(taskLoadCallback, arrayList));
        }
    }

    /**
     * The item list of the returned TaskInfo always starts empty.
     */
    public TaskInfo readAssociatedThirdApp(Cursor cursor) {
        String channel = cursor.getString(cursor.getColumnIndex("channel"));
        String user_id = cursor.getString(cursor.getColumnIndex("user_id"));
        String scene_id = cursor.getString(cursor.getColumnIndex("scene_id"));
        int enable = cursor.getInt(cursor.getColumnIndex("enable"));
        int trigger_rule = cursor.getInt(cursor.getColumnIndex("trigger_rule"));
        ArrayList arrayList = new ArrayList();
        return new TaskInfo(channel, user_id, scene_id, enable, trigger_rule, arrayList);
    }

    /** Moves tasks from the old AutoTask provider into this database once. */
    private void importProviderTasks() {
        // The imported flag is set only after a non-null cursor was read. A null cursor therefore
        // means the import is tried again on the next query.
        if (!FenriMexConfig.isOldAutoTaskImported()) {
            Cursor query = Application.getInstance().getContentResolver().query(AutoTask.CONTENT_URI, AutoTask.QUERY_COLUMNS, null, null, null);
            if (query != null) {
                List arrayList = new ArrayList();
                while (query.moveToNext()) {
                    arrayList.add(new AutoTask(query));
                }
                query.close();
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    TaskBean autoTaskToBean = AutoTaskUtils.convertAutoTask((AutoTask) it.next());
                    // Old tasks lacking either conditions or actions are not carried over.
                    // saveTask also tracks events for each imported task.
                    if (!autoTaskToBean.getConditions().isEmpty() && !autoTaskToBean.getActions().isEmpty()) {
                        saveTask(autoTaskToBean);
                    }
                }
                FenriMexConfig.setOldAutoTaskImported(true);
            }
        }
    }

    public void sendUpdateEnable(TaskBean taskBean) {
        if (taskBean == null) {
            Log.e("NewAutoTaskDBHelper", "updateEnable bean == null, return");
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("updateEnable, uuid = ");
        sb.append(taskBean.getName());
        Log.e("NewAutoTaskDBHelper", sb.toString());
        Message obtain = Message.obtain();
        obtain.what = 104;
        obtain.obj = taskBean;
        this.dispatchHandler.sendMessage(obtain);
    }

    /**
     * Null beans are dropped without logging, unlike sendUpdateEnable.
     */
    public void sendSaveTask(TaskBean taskBean) {
        if (taskBean != null) {
            Message obtain = Message.obtain();
            obtain.what = 102;
            obtain.obj = taskBean;
            this.dispatchHandler.sendMessage(obtain);
        }
    }

    /**
     * The list is read later on the DBThread, so callers should not change it after sending. Null
     * or empty lists are ignored.
     */
    public void sendInsertTasks(List<TaskBean> list) {
        if (list != null && !list.isEmpty()) {
            Message obtain = Message.obtain();
            obtain.what = 108;
            obtain.obj = list;
            this.dispatchHandler.sendMessage(obtain);
        }
    }

    public void sendDeleteTasks(List<String> list) {
        if (list != null && !list.isEmpty()) {
            Message obtain = Message.obtain();
            obtain.what = 103;
            obtain.obj = list;
            this.dispatchHandler.sendMessage(obtain);
        }
    }

    public void sendReplaceTask(TaskBean taskBean) {
        if (taskBean != null) {
            Message obtain = Message.obtain();
            obtain.what = 105;
            obtain.obj = taskBean;
            this.dispatchHandler.sendMessage(obtain);
        }
    }

    public void sendUpdateState(TaskBean taskBean) {
        if (taskBean != null) {
            Message obtain = Message.obtain();
            obtain.what = 109;
            obtain.obj = taskBean;
            this.dispatchHandler.sendMessage(obtain);
        }
    }

    public void sendQueryTasks(TaskLoadCallback taskLoadCallback) {
        if (taskLoadCallback != null) {
            Message obtain = Message.obtain();
            obtain.what = 106;
            obtain.obj = taskLoadCallback;
            this.dispatchHandler.sendMessage(obtain);
        }
    }

    /**
     * This runs on the calling thread, not the DBThread, and skips the old-provider import. It
     * returns null only when the cursor is null; otherwise it returns a list that may be empty.
     */
    public List queryTasksForDump() {
        List arrayList = new ArrayList();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor rawQuery = readableDatabase.rawQuery("SELECT * FROM auto_task_table ORDER BY id DESC", (String[]) null);
        if (rawQuery == null) {
            Log.e("NewAutoTaskDBHelper", "queryTaskForDump: cursor is null.");
            return null;
        }
        while (rawQuery.moveToNext()) {
            TaskBean readTaskFromCursor = readTaskFromCursor(rawQuery);
            if (!TextUtils.isEmpty(readTaskFromCursor.getName())) {
                arrayList.add(readTaskFromCursor);
            }
        }
        rawQuery.close();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            TaskBean taskBean = (TaskBean) it.next();
            String uuid = taskBean.getName();
            Cursor queryConditionAndAction = readableDatabase.rawQuery("SELECT * FROM task_condition_and_result_table WHERE task_uuid = ? AND condition_result_type = ?", new String[]{uuid, "taskCondition"});
            if (queryConditionAndAction != null) {
                ArrayList arrayList2 = new ArrayList();
                while (queryConditionAndAction.moveToNext()) {
                    TaskItem readTaskItem = readTaskItem(queryConditionAndAction);
                    if (readTaskItem != null) {
                        arrayList2.add(readTaskItem);
                    }
                }
                if (!arrayList2.isEmpty()) {
                    taskBean.setConditions(arrayList2);
                }
                queryConditionAndAction.close();
            }
            Cursor queryConditionAndAction2 = readableDatabase.rawQuery("SELECT * FROM task_condition_and_result_table WHERE task_uuid = ? AND condition_result_type = ?", new String[]{uuid, "taskAction"});
            if (queryConditionAndAction2 != null) {
                ArrayList arrayList3 = new ArrayList();
                while (queryConditionAndAction2.moveToNext()) {
                    TaskItem readTaskItem2 = readTaskItem(queryConditionAndAction2);
                    if (readTaskItem2 != null) {
                        arrayList3.add(readTaskItem2);
                    }
                }
                if (!arrayList3.isEmpty()) {
                    taskBean.setActions(arrayList3);
                }
                queryConditionAndAction2.close();
            }
            Cursor queryConditionAndAction3 = readableDatabase.rawQuery("SELECT * FROM task_condition_and_result_table WHERE task_uuid = ? AND condition_result_type = ?", new String[]{uuid, "taskExitCondition"});
            if (queryConditionAndAction3 != null) {
                ArrayList arrayList4 = new ArrayList();
                while (queryConditionAndAction3.moveToNext()) {
                    TaskItem readTaskItem3 = readTaskItem(queryConditionAndAction3);
                    if (readTaskItem3 != null) {
                        arrayList4.add(readTaskItem3);
                    }
                }
                if (!arrayList4.isEmpty()) {
                    taskBean.setTasks(arrayList4);
                }
                queryConditionAndAction3.close();
            }
        }
        return arrayList;
    }

    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        createAutoTaskTable(sQLiteDatabase);
        createTaskConditionTable(sQLiteDatabase);
        createThirdAppsTable(sQLiteDatabase);
    }

    /**
     * Any downgrade discards every stored task and recreates empty tables.
     */
    public void onDowngrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        StringBuilder sb = new StringBuilder();
        sb.append("onDowngrade: ");
        sb.append(i);
        sb.append(" ---> ");
        sb.append(i2);
        Log.w("NewAutoTaskDBHelper", sb.toString());
        // The drops run in one transaction, so either all three tables go or none do.
        sQLiteDatabase.beginTransaction();
        try {
            sQLiteDatabase.execSQL("DROP TABLE auto_task_table");
            sQLiteDatabase.execSQL("DROP TABLE task_condition_and_result_table");
            sQLiteDatabase.execSQL("DROP TABLE IF EXISTS condition_associated_third_apps");
            sQLiteDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e("NewAutoTaskDBHelper", "exception when onDowngrade dropping tables", e);
        } finally {
            sQLiteDatabase.endTransaction();
        }
        onCreate(sQLiteDatabase);
    }

    /**
     * The switch is keyed on the old version, and each case repeats every step from that version
     * up to 6, so there is no fall-through. From version 3, for example, it adds task_state,
     * rewrites brightness items, rebuilds the third-app table and adds instance_id. Raising the
     * version means adding the new step to every case and adding a case for 6.
     */
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        switch (i) {
            case 1:
                sQLiteDatabase.execSQL("ALTER TABLE auto_task_table ADD COLUMN task_rule_name TEXT");
                sQLiteDatabase.execSQL("ALTER TABLE auto_task_table ADD COLUMN task_need_reset TEXT");
                sQLiteDatabase.execSQL("ALTER TABLE auto_task_table ADD COLUMN task_state INTEGER");
                migrateScreenBrightnessValues(sQLiteDatabase);
                createThirdAppsTable(sQLiteDatabase);
                addInstanceIdColumn(sQLiteDatabase);
                break;
            case 2:
                sQLiteDatabase.execSQL("ALTER TABLE auto_task_table ADD COLUMN task_need_reset TEXT");
                sQLiteDatabase.execSQL("ALTER TABLE auto_task_table ADD COLUMN task_state INTEGER");
                migrateScreenBrightnessValues(sQLiteDatabase);
                createThirdAppsTable(sQLiteDatabase);
                addInstanceIdColumn(sQLiteDatabase);
                break;
            case 3:
                sQLiteDatabase.execSQL("ALTER TABLE auto_task_table ADD COLUMN task_state INTEGER");
                migrateScreenBrightnessValues(sQLiteDatabase);
                createThirdAppsTable(sQLiteDatabase);
                addInstanceIdColumn(sQLiteDatabase);
                break;
            case 4:
                migrateScreenBrightnessValues(sQLiteDatabase);
                createThirdAppsTable(sQLiteDatabase);
                addInstanceIdColumn(sQLiteDatabase);
                break;
            // Version 5 skips the brightness rewrite, so only databases older than 5 get it.
            case 5:
                createThirdAppsTable(sQLiteDatabase);
                addInstanceIdColumn(sQLiteDatabase);
                break;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("onUpgrade: ");
        sb.append(i);
        sb.append(" ---> ");
        sb.append(i2);
        Log.d("NewAutoTaskDBHelper", sb.toString());
    }

    /**
     * All matching items are collected and the cursor closed before any update, so rows are not
     * changed while they are being read. Each row keeps its condition_result_type. The update is
     * matched by the row's own id together with the item's own getUuid.
     */
    private void migrateScreenBrightnessValues(SQLiteDatabase sQLiteDatabase) {
        Log.d("NewAutoTaskDBHelper", "updateScreenBrightnessValue");
        List arrayList = new ArrayList();
        Cursor rawQuery = sQLiteDatabase.rawQuery("SELECT * FROM task_condition_and_result_table WHERE condition_result_key = ?", new String[]{"key_screen_brightness_result_item"});
        if (rawQuery != null) {
            while (rawQuery.moveToNext()) {
                TaskItem readTaskItem = readTaskItem(rawQuery);
                if (readTaskItem instanceof ScreenBrightnessResultItem) {
                    ScreenBrightnessResultItem screenBrightnessResultItem = (ScreenBrightnessResultItem) readTaskItem;
                    String string = rawQuery.getString(rawQuery.getColumnIndex("condition_result_type"));
                    long rowId = rawQuery.getLong(rawQuery.getColumnIndex("id"));
                    arrayList.add(new Pair(screenBrightnessResultItem, new Pair(string, Long.valueOf(rowId))));
                }
            }
            rawQuery.close();
        }
        if (!arrayList.isEmpty()) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                Pair pair = (Pair) it.next();
                ScreenBrightnessResultItem screenBrightnessResultItem2 = (ScreenBrightnessResultItem) pair.first;
                Pair rowInfo = (Pair) pair.second;
                screenBrightnessResultItem2.updateBrightness();
                String uuid = screenBrightnessResultItem2.getUuid();
                StringBuilder sb = new StringBuilder();
                sb.append("updateScreenBrightnessValue ");
                sb.append(uuid);
                sb.append(" updateResult = ");
                sb.append(sQLiteDatabase.update("task_condition_and_result_table", toConditionValues(screenBrightnessResultItem2, uuid, (String) rowInfo.first), "id = ? AND task_uuid = ?", new String[]{String.valueOf(rowInfo.second), uuid}));
                Log.i("NewAutoTaskDBHelper", sb.toString());
            }
        }
    }

    private void createAutoTaskTable(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("CREATE TABLE auto_task_table(id INTEGER PRIMARY KEY AUTOINCREMENT,task_uuid TEXT NOT NULL,task_enable INTEGER NOT NULL,task_title TEXT NOT NULL,task_reminder INTEGER NOT NULL,task_rule_name TEXT,task_need_reset INTEGER,task_state INTEGER);");
    }

    private void createTaskConditionTable(SQLiteDatabase sQLiteDatabase) {
        // Inserts never set instance_id, so every item row gets the default 0.
        sQLiteDatabase.execSQL("CREATE TABLE task_condition_and_result_table(id INTEGER PRIMARY KEY AUTOINCREMENT,task_uuid TEXT NOT NULL,condition_result_type TEXT NOT NULL,condition_result_key TEXT NOT NULL,instance_id TEXT DEFAULT 0,condition_result_json TEXT NOT NULL DEFAULT 0);");
    }

    /**
     * Dropping first lets this run during upgrades. Any rows already in the third-app table are
     * discarded.
     */
    private void createThirdAppsTable(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS condition_associated_third_apps");
        sQLiteDatabase.execSQL("CREATE TABLE condition_associated_third_apps(id INTEGER PRIMARY KEY AUTOINCREMENT,scene_id TEXT NOT NULL,user_id TEXT NOT NULL,enable INTEGER DEFAULT 0,trigger_rule INTEGER DEFAULT 0,channel TEXT NOT NULL)");
    }

    /**
     * This is called only from onUpgrade for databases below version 6. SQLite throws when adding
     * a column that already exists.
     */
    private void addInstanceIdColumn(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("ALTER TABLE task_condition_and_result_table ADD COLUMN instance_id TEXT DEFAULT 0");
    }
}
