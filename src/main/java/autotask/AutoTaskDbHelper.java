/*
 * Stores automation tasks in a SQLite database with two main tables: one row per task in
 * auto_task_table, and one row per condition, action or exit condition in
 * task_condition_and_result_table, linked by task_uuid and holding each item as Gson JSON. Public
 * send methods post a message with a code to a single background looper, and DbHandler routes each
 * code to a private method that reads or writes on that thread, so callers never open the database
 * themselves. Queries rebuild TaskBean objects from both tables and hand them to a callback posted
 * on the main thread. Every insert also raises per-rule counters kept in AppSettingsPrefs, and the
 * first query imports tasks from an older content provider.
 */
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
import app.settings.AppSettingsPrefs;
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

    /**
     * Posts query results back to the main thread; created once in the constructor and shared by
     * every query.
     */
    private Handler mainHandler;

    /**
     * Used by readTaskItem and toConditionValues to turn items into and out of the
     * condition_result_json column.
     */
    private Gson gson;

    /**
     * Every send method posts here, and this looper's single thread is where all queued writes and
     * queries run.
     */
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
            // super runs any Runnable or Callback attached to the message; the send methods attach
            // none, so only the switch below does work.
            super.dispatchMessage(message);
            // The what codes must match those set in the send methods, and message.obj is cast to
            // the type that method put there, so a code paired with the wrong object throws
            // ClassCastException.
            switch (message.what) {
                case 102:
                    // The helper is reached through getInstance because this handler is a static
                    // nested class and holds no reference to the outer instance.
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
        /**
         * Only the HandlerThread and handlers are created at this point; the database file itself
         * is opened later, on the first getWritableDatabase or getReadableDatabase call.
         */
        private static final AutoTaskDbHelper INSTANCE = new AutoTaskDbHelper(Application.getInstance());

        static AutoTaskDbHelper instance() {
            return INSTANCE;
        }
    }

    /**
     * Reached only when the task cursor is null; the callback cannot be null here because
     * queryTasksInternal checks it first.
     */
    private static void failCallback(TaskLoadCallback taskLoadCallback) {
        taskLoadCallback.onFail(new Exception("data err, cursor null"));
    }

    /**
     * Receives the list built on the DBThread, posted after that thread has finished adding to it.
     */
    private static void successCallback(TaskLoadCallback taskLoadCallback, List<TaskBean> tasks) {
        taskLoadCallback.onSuccess(tasks);
    }

    /**
     * Private so only InstanceHolder creates it, and every caller then shares one DBThread and one
     * message queue.
     */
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
        // No id is put, so AUTOINCREMENT assigns a new one on insert and the newest row sorts
        // first in the id DESC queries.
        ContentValues contentValues = new ContentValues();
        contentValues.put("task_uuid", taskBean.getName());
        // The getter-to-column pairing is kept as written: getLoopMode goes to task_enable, which
        // updateTaskEnable rewrites alone, and getTriggerRule to task_state, which updateTaskState
        // rewrites alone.
        contentValues.put("task_enable", Integer.valueOf(taskBean.getLoopMode()));
        contentValues.put("task_title", taskBean.getRemark());
        contentValues.put("task_reminder", Integer.valueOf(taskBean.getPriority()));
        contentValues.put("task_rule_name", taskBean.getTimeRange());
        contentValues.put("task_need_reset", Integer.valueOf(taskBean.getStatus()));
        contentValues.put("task_state", Integer.valueOf(taskBean.getTriggerRule()));
        return contentValues;
    }

    private TaskBean readTaskFromCursor(Cursor cursor) {
        // The names looked up here must match the CREATE TABLE in createAutoTaskTable and the keys
        // in toContentValues.
        String uuid = cursor.getString(cursor.getColumnIndex("task_uuid"));
        int enable = cursor.getInt(cursor.getColumnIndex("task_enable"));
        String title = cursor.getString(cursor.getColumnIndex("task_title"));
        int reminder = cursor.getInt(cursor.getColumnIndex("task_reminder"));
        // task_rule_name, task_need_reset and task_state have no NOT NULL constraint, so rows that
        // existed before onUpgrade added them can hold NULL.
        String ruleName = cursor.getString(cursor.getColumnIndex("task_rule_name"));
        int needReset = cursor.getInt(cursor.getColumnIndex("task_need_reset"));
        int state = cursor.getInt(cursor.getColumnIndex("task_state"));
        // A fresh bean is built per row, so its condition, action and exit lists are whatever
        // TaskBean defaults to until the query loops fill them.
        TaskBean bean = new TaskBean();
        bean.setName(uuid);
        bean.setLoopMode(enable);
        bean.setRemark(title);
        bean.setPriority(reminder);
        bean.setTimeRange(ruleName);
        bean.setStatus(needReset);
        bean.setTriggerRule(state);
        return bean;
    }

    /**
     * Returns null when the key or JSON cannot be turned into an item. Callers drop such rows
     * instead of failing the whole load.
     */
    public TaskItem readTaskItem(Cursor cursor) {
        // The key, not the JSON, decides the target class through AutoTaskUtils.getItemClass; the
        // lookup, parse and cast all sit inside the try, so any failure among them becomes null.
        String key = cursor.getString(cursor.getColumnIndex("condition_result_key"));
        String json = cursor.getString(cursor.getColumnIndex("condition_result_json"));
        try {
            return (TaskItem) this.gson.fromJson(json, AutoTaskUtils.getItemClass(key));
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
    public ContentValues toConditionValues(TaskItem taskItem, String taskUuid, String resultType) {
        // No id is set, so each use with insert creates a new row; migrateScreenBrightnessValues
        // reuses these values with update, which keeps the existing row id.
        ContentValues contentValues = new ContentValues();
        contentValues.put("task_uuid", taskUuid);
        contentValues.put("condition_result_type", resultType);
        contentValues.put("condition_result_key", taskItem.getKey());
        // The whole item is serialized, so every field Gson sees on the item class becomes part of
        // the stored JSON and has to parse again in readTaskItem.
        contentValues.put("condition_result_json", this.gson.toJson(taskItem));
        return contentValues;
    }

    public static AutoTaskDbHelper getInstance() {
        // The first call triggers InstanceHolder's class initialization, which builds the helper
        // and starts DBThread.
        return InstanceHolder.instance();
    }

    /** Removes the launcher shortcut that a suggested task added under this id. */
    public static void removeShortcut(String id) {
        // When the service lookup gives null, nothing is removed or disabled.
        ShortcutManager shortcutManager = Application.getInstance().getSystemService(ShortcutManager.class);
        if (shortcutManager != null) {
            // Removing takes the id off the dynamic list, and disabling also covers a copy the
            // user has already pinned.
            shortcutManager.removeDynamicShortcuts(Collections.singletonList(id));
            shortcutManager.disableShortcuts(Collections.singletonList(id));
        }
    }

    /**
     * Old rows in both tables are removed before re-inserting, so the task does not end up with
     * two sets of item rows.
     */
    private void replaceTask(TaskBean taskBean) {
        // Both steps run back to back on the DBThread, so no query sent through sendQueryTasks can
        // see the task between the delete and the reinsert.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        deleteTaskRows(writableDatabase, taskBean.getName());
        // saveTask is used rather than insertTask, so a replace also tracks events and raises the
        // suggestion counters again.
        saveTask(taskBean);
    }

    private void saveTasks(List<TaskBean> tasks) {
        // All tasks share one writable handle and each insert commits on its own, so an exception
        // partway leaves the earlier tasks saved.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        for (TaskBean taskBean : tasks) {
            insertTask(writableDatabase, taskBean);
        }
    }

    /**
     * Event tracking runs only in the named process. saveTasks never tracks events.
     */
    private void saveTask(TaskBean taskBean) {
        // Event tracking below follows insertTask whatever the insert returned.
        insertTask(getWritableDatabase(), taskBean);
        // The process name is looked up on every save, so the same helper used in another process
        // stores tasks without tracking them.
        if ("com.miui.securitycenter".equals(AppListUtils.getCurrentProcessName(Application.getInstance()))) {
            AutoTaskUtils.trackTaskEvents(taskBean);
        }
    }

    /**
     * update returns the number of rows matched by task_uuid; 0 means no task with that name
     * exists. Only task_enable is written.
     */
    private void updateTaskEnable(TaskBean taskBean) {
        // The log lines report the new value and then the number of rows changed, for example 1
        // when exactly one task has that uuid.
        StringBuilder sb = new StringBuilder();
        sb.append("update task enable = ");
        sb.append(taskBean.getLoopMode());
        Log.e("NewAutoTaskDBHelper", sb.toString());
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("task_enable", Integer.valueOf(taskBean.getLoopMode()));
        String name = taskBean.getName();
        StringBuilder sb2 = new StringBuilder();
        sb2.append("update task result = ");
        // The name is bound as a where argument, so any characters in it are matched literally.
        sb2.append(db.update("auto_task_table", contentValues, "task_uuid = ?", new String[]{name}));
        Log.e("NewAutoTaskDBHelper", sb2.toString());
    }

    /**
     * Only task_state is written; the value comes from getTriggerRule, matching toContentValues.
     */
    private void updateTaskState(TaskBean taskBean) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("task_state", Integer.valueOf(taskBean.getTriggerRule()));
        String name = taskBean.getName();
        StringBuilder sb = new StringBuilder();
        sb.append("update task state ");
        sb.append(taskBean.getTriggerRule());
        sb.append(" result = ");
        // A result of 0 means no row had this task_uuid; the count is only logged and never
        // reaches the caller.
        sb.append(db.update("auto_task_table", contentValues, "task_uuid = ?", new String[]{name}));
        Log.i("NewAutoTaskDBHelper", sb.toString());
    }

    /**
     * A failed insert returns -1, which is only logged; the item rows are still written. The
     * condition, action and exit-condition lists must be non-null, since each is iterated.
     * getTasks holds the exit conditions.
     */
    private void insertTask(SQLiteDatabase db, TaskBean taskBean) {
        // The task row is written before its items, and all rows use getName as task_uuid, which
        // is how queries and deletes find them again.
        long insert = db.insert("auto_task_table", null, toContentValues(taskBean));
        StringBuilder sb = new StringBuilder();
        sb.append("insert task result = ");
        sb.append(insert);
        Log.e("NewAutoTaskDBHelper", sb.toString());
        // Each list is tagged with its own type string; the queries select on that same string to
        // put items back into the matching list.
        for (TaskItem taskItem : (List<TaskItem>) taskBean.getConditions()) {
            long insert1 = db.insert("task_condition_and_result_table", null, toConditionValues(taskItem, taskBean.getName(), "taskCondition"));
            StringBuilder sb3 = new StringBuilder();
            sb3.append("insert condition result = ");
            sb3.append(insert1);
            Log.e("NewAutoTaskDBHelper", sb3.toString());
        }
        for (TaskItem taskItem2 : (List<TaskItem>) taskBean.getActions()) {
            long insert1 = db.insert("task_condition_and_result_table", null, toConditionValues(taskItem2, taskBean.getName(), "taskAction"));
            StringBuilder sb3 = new StringBuilder();
            sb3.append("insert action result = ");
            sb3.append(insert1);
            Log.e("NewAutoTaskDBHelper", sb3.toString());
        }
        for (TaskItem taskItem3 : (List<TaskItem>) taskBean.getTasks()) {
            long insert1 = db.insert("task_condition_and_result_table", null, toConditionValues(taskItem3, taskBean.getName(), "taskExitCondition"));
            StringBuilder sb3 = new StringBuilder();
            sb3.append("insert exit condition result = ");
            sb3.append(insert1);
            Log.e("NewAutoTaskDBHelper", sb3.toString());
        }
        // The sizes logged are those of the bean's lists, not of rows that were actually written.
        StringBuilder sb2 = new StringBuilder();
        sb2.append("condition size = ");
        sb2.append(taskBean.getConditions().size());
        sb2.append(", action size = ");
        sb2.append(taskBean.getActions().size());
        sb2.append(", exit condition size = ");
        sb2.append(taskBean.getTasks().size());
        Log.e("NewAutoTaskDBHelper", sb2.toString());
        // Counters rise on every insert, including each task in saveTasks, each imported task and
        // each replace.
        logTaskSuggestions(taskBean);
    }

    /**
     * Counters are skipped when the rule name is null or empty. Bluetooth rules get two more keys:
     * the name plus a MAC address, and the name plus the bean's string form.
     */
    private void logTaskSuggestions(TaskBean taskBean) {
        // The rule name comes from getTimeRange, the same value written to task_rule_name.
        String name = taskBean.getTimeRange();
        if (!TextUtils.isEmpty(name)) {
            // The plain rule name is counted for every task that has one, so a bluetooth task
            // raises three counters when it has a bluetooth condition and two when it has none.
            increaseTaskCount(name);
            if (SuggestManager.isBluetoothRule(name)) {
                // Only the first bluetooth condition is counted
                for (TaskItem taskItem : (List<TaskItem>) taskBean.getConditions()) {
                    if (taskItem instanceof BluetoothConnectDeviceConditionItem) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(name);
                        sb.append(((BluetoothConnectDeviceConditionItem) taskItem).getMacAddress());
                        increaseTaskCount(sb.toString());
                        break;
                    }
                }
                StringBuilder sb3 = new StringBuilder();
                sb3.append(name);
                // Appending taskBean uses its toString, so this counter key depends on how
                // TaskBean prints itself.
                sb3.append(taskBean);
                increaseTaskCount(sb3.toString());
            }
        }
    }

    /**
     * A missing key counts as 0, so the first call stores 1.
     */
    public static void increaseTaskCount(String ruleName) {
        // Example: a stored 4 is logged as the current size and 5 is written back.
        int suggestTaskCount = AppSettingsPrefs.getInt(ruleName, 0);
        StringBuilder sb = new StringBuilder();
        sb.append(ruleName);
        sb.append(" size (add)= ");
        sb.append(suggestTaskCount);
        Log.e("NewAutoTaskDBHelper", sb.toString());
        AppSettingsPrefs.putInt(ruleName, suggestTaskCount + 1);
    }

    /**
     * The count never goes below zero: 3 becomes 2, and 0 stays 0.
     */
    public static void decreaseTaskCount(String ruleName) {
        // Uses the same keys as increaseTaskCount, so undoing a bluetooth save means lowering each
        // key that logTaskSuggestions raised.
        int suggestTaskCount = AppSettingsPrefs.getInt(ruleName, 0);
        StringBuilder sb = new StringBuilder();
        sb.append(ruleName);
        sb.append(" size (reduce)= ");
        sb.append(suggestTaskCount);
        Log.e("NewAutoTaskDBHelper", sb.toString());
        AppSettingsPrefs.putInt(ruleName, Math.max(suggestTaskCount - 1, 0));
    }

    /**
     * Each string is a task_uuid value. Names with no rows delete nothing.
     */
    private void deleteTasks(List<String> taskUuids) {
        // Each name is deleted independently with one shared handle, so a duplicate name simply
        // deletes nothing the second time.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        Iterator it = taskUuids.iterator();
        while (it.hasNext()) {
            deleteTaskRows(writableDatabase, (String) it.next());
        }
    }

    /**
     * Both tables are cleared for the name so no item rows are left without their task. Suggestion
     * counters are not decreased here.
     */
    private void deleteTaskRows(SQLiteDatabase db, String taskUuid) {
        String[] whereArgs = {taskUuid};
        StringBuilder sb = new StringBuilder();
        sb.append("delResult = ");
        // The task row goes first and then its items; each delete returns a row count that is only
        // logged.
        sb.append(db.delete("auto_task_table", "task_uuid = ?", whereArgs));
        Log.e("NewAutoTaskDBHelper", sb.toString());
        StringBuilder sb2 = new StringBuilder();
        sb2.append("delConditionAndActionResult = ");
        sb2.append(db.delete("task_condition_and_result_table", "task_uuid = ?", whereArgs));
        Log.e("NewAutoTaskDBHelper", sb2.toString());
    }

    /**
     * A null callback does nothing, not even the import. Tasks from the old provider are imported
     * first so they appear in this same result. Rows come newest id first, and rows with an empty
     * task_uuid are dropped.
     */
    private void queryTasksInternal(TaskLoadCallback taskLoadCallback) {
        if (taskLoadCallback != null) {
            // The import runs on the DBThread and saveTask writes to this same database, so
            // imported rows are included by the SELECT that follows.
            importProviderTasks();
            List tasks = new ArrayList();
            SQLiteDatabase readableDatabase = getReadableDatabase();
            // ORDER BY id DESC puts the most recently inserted row first; a replaced task gets a
            // new id and so moves to the top.
            Cursor taskCursor = readableDatabase.rawQuery("SELECT * FROM auto_task_table ORDER BY id DESC", null);
            if (taskCursor == null) {
                // Callbacks always run on the main thread, on failure as well as on success.
                this.mainHandler.post(() -> failCallback(taskLoadCallback));
                return;
            }
            while (taskCursor.moveToNext()) {
                TaskBean task = readTaskFromCursor(taskCursor);
                if (!TextUtils.isEmpty(task.getName())) {
                    tasks.add(task);
                }
            }
            // The task cursor is closed before the item queries start, so at most one cursor is
            // open at a time.
            taskCursor.close();
            Iterator it = tasks.iterator();
            while (it.hasNext()) {
                TaskBean taskBean = (TaskBean) it.next();
                String uuid = taskBean.getName();
                // Each task needs three further queries, one per type, so loading 10 tasks runs 31
                // queries in total.
                Cursor conditionCursor = readableDatabase.rawQuery("SELECT * FROM task_condition_and_result_table WHERE task_uuid = ? AND condition_result_type = ?", new String[]{uuid, "taskCondition"});
                if (conditionCursor != null) {
                    ArrayList conditions = new ArrayList();
                    while (conditionCursor.moveToNext()) {
                        TaskItem conditionItem = readTaskItem(conditionCursor);
                        if (conditionItem != null) {
                            conditions.add(conditionItem);
                        }
                    }
                    // When no item could be read the setter is not called, so the bean keeps its
                    // default list.
                    if (!conditions.isEmpty()) {
                        taskBean.setConditions(conditions);
                    }
                    conditionCursor.close();
                }
                Cursor actionCursor = readableDatabase.rawQuery("SELECT * FROM task_condition_and_result_table WHERE task_uuid = ? AND condition_result_type = ?", new String[]{uuid, "taskAction"});
                if (actionCursor != null) {
                    ArrayList actions = new ArrayList();
                    while (actionCursor.moveToNext()) {
                        TaskItem actionItem = readTaskItem(actionCursor);
                        if (actionItem != null) {
                            actions.add(actionItem);
                        }
                    }
                    if (!actions.isEmpty()) {
                        taskBean.setActions(actions);
                    }
                    actionCursor.close();
                }
                // Exit conditions go to setTasks, mirroring insertTask, which reads them from
                // getTasks.
                Cursor exitConditionCursor = readableDatabase.rawQuery("SELECT * FROM task_condition_and_result_table WHERE task_uuid = ? AND condition_result_type = ?", new String[]{uuid, "taskExitCondition"});
                if (exitConditionCursor != null) {
                    ArrayList exitConditions = new ArrayList();
                    while (exitConditionCursor.moveToNext()) {
                        TaskItem exitConditionItem = readTaskItem(exitConditionCursor);
                        if (exitConditionItem != null) {
                            exitConditions.add(exitConditionItem);
                        }
                    }
                    if (!exitConditions.isEmpty()) {
                        taskBean.setTasks(exitConditions);
                    }
                    exitConditionCursor.close();
                }
            }
            StringBuilder sb = new StringBuilder();
            sb.append("query task result size = ");
            sb.append(tasks.size());
            Log.e("NewAutoTaskDBHelper", sb.toString());
            // The lambda captures the finished list; the DBThread adds nothing to it after this
            // post.
            this.mainHandler.post(() -> successCallback(taskLoadCallback, tasks));
        }
    }

    /**
     * The item list of the returned TaskInfo always starts empty.
     */
    public TaskInfo readAssociatedThirdApp(Cursor cursor) {
        // Reads one row of condition_associated_third_apps, using the column names created in
        // createThirdAppsTable.
        String channel = cursor.getString(cursor.getColumnIndex("channel"));
        String userId = cursor.getString(cursor.getColumnIndex("user_id"));
        String sceneId = cursor.getString(cursor.getColumnIndex("scene_id"));
        int enable = cursor.getInt(cursor.getColumnIndex("enable"));
        int triggerRule = cursor.getInt(cursor.getColumnIndex("trigger_rule"));
        ArrayList arrayList = new ArrayList();
        return new TaskInfo(channel, userId, sceneId, enable, triggerRule, arrayList);
    }

    /** Moves tasks from the old AutoTask provider into this database once. */
    private void importProviderTasks() {
        // The imported flag is set only after a non-null cursor was read. A null cursor therefore
        // means the import is tried again on the next query.
        if (!FenriMexConfig.isOldAutoTaskImported()) {
            // With no selection or sort order, every row the provider returns for
            // AutoTask.QUERY_COLUMNS is read.
            Cursor cursor = Application.getInstance().getContentResolver().query(AutoTask.CONTENT_URI, AutoTask.QUERY_COLUMNS, null, null, null);
            if (cursor != null) {
                List autoTasks = new ArrayList();
                while (cursor.moveToNext()) {
                    // All rows are copied into AutoTask objects and the cursor is closed before
                    // any write to this database.
                    autoTasks.add(new AutoTask(cursor));
                }
                cursor.close();
                Iterator it = autoTasks.iterator();
                while (it.hasNext()) {
                    TaskBean taskBean = AutoTaskUtils.convertAutoTask((AutoTask) it.next());
                    // Old tasks lacking either conditions or actions are not carried over.
                    // saveTask also tracks events for each imported task.
                    if (!taskBean.getConditions().isEmpty() && !taskBean.getActions().isEmpty()) {
                        saveTask(taskBean);
                    }
                }
                // Set even when some tasks were skipped, so skipped tasks are never offered for
                // import again.
                FenriMexConfig.setOldAutoTaskImported(true);
            }
        }
    }

    public void sendUpdateEnable(TaskBean taskBean) {
        // A null bean is logged and dropped; otherwise the uuid is logged before the message is
        // queued.
        if (taskBean == null) {
            Log.e("NewAutoTaskDBHelper", "updateEnable bean == null, return");
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("updateEnable, uuid = ");
        sb.append(taskBean.getName());
        Log.e("NewAutoTaskDBHelper", sb.toString());
        // Message.obtain takes a message from the shared pool, and the looper recycles it after
        // dispatch, so it must not be used after sendMessage.
        Message message = Message.obtain();
        message.what = 104;
        message.obj = taskBean;
        // Returns at once; the update happens later on the DBThread and its result is only logged
        // there.
        this.dispatchHandler.sendMessage(message);
    }

    /**
     * Null beans are dropped without logging, unlike sendUpdateEnable.
     */
    public void sendSaveTask(TaskBean taskBean) {
        if (taskBean != null) {
            Message message = Message.obtain();
            message.what = 102;
            message.obj = taskBean;
            this.dispatchHandler.sendMessage(message);
        }
    }

    /**
     * The list is read later on the DBThread, so callers should not change it after sending. Null
     * or empty lists are ignored.
     */
    public void sendInsertTasks(List<TaskBean> tasks) {
        if (tasks != null && !tasks.isEmpty()) {
            Message message = Message.obtain();
            message.what = 108;
            message.obj = tasks;
            this.dispatchHandler.sendMessage(message);
        }
    }

    public void sendDeleteTasks(List<String> taskUuids) {
        // Only non-empty lists are queued; the list is read later on the DBThread, so it must not
        // change after this call.
        if (taskUuids != null && !taskUuids.isEmpty()) {
            Message message = Message.obtain();
            message.what = 103;
            message.obj = taskUuids;
            this.dispatchHandler.sendMessage(message);
        }
    }

    /**
     * The replace is queued as one message, so its delete and reinsert are never split by another
     * queued operation.
     */
    public void sendReplaceTask(TaskBean taskBean) {
        if (taskBean != null) {
            Message message = Message.obtain();
            message.what = 105;
            message.obj = taskBean;
            this.dispatchHandler.sendMessage(message);
        }
    }

    /**
     * Only task_state is written from this bean; its other fields are ignored by updateTaskState.
     */
    public void sendUpdateState(TaskBean taskBean) {
        if (taskBean != null) {
            Message message = Message.obtain();
            message.what = 109;
            message.obj = taskBean;
            this.dispatchHandler.sendMessage(message);
        }
    }

    /**
     * A null callback is dropped here as well as in queryTasksInternal, so no query is queued
     * without somewhere to report its result.
     */
    public void sendQueryTasks(TaskLoadCallback taskLoadCallback) {
        if (taskLoadCallback != null) {
            Message message = Message.obtain();
            message.what = 106;
            message.obj = taskLoadCallback;
            this.dispatchHandler.sendMessage(message);
        }
    }

    /**
     * This runs on the calling thread, not the DBThread, and skips the old-provider import. It
     * returns null only when the cursor is null; otherwise it returns a list that may be empty.
     */
    public List queryTasksForDump() {
        // The read loop mirrors queryTasksInternal, so any change to how tasks or items are read
        // must be made in both places.
        List tasks = new ArrayList();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor taskCursor = readableDatabase.rawQuery("SELECT * FROM auto_task_table ORDER BY id DESC", null);
        if (taskCursor == null) {
            Log.e("NewAutoTaskDBHelper", "queryTaskForDump: cursor is null.");
            return null;
        }
        while (taskCursor.moveToNext()) {
            TaskBean task = readTaskFromCursor(taskCursor);
            if (!TextUtils.isEmpty(task.getName())) {
                tasks.add(task);
            }
        }
        taskCursor.close();
        Iterator it = tasks.iterator();
        while (it.hasNext()) {
            TaskBean taskBean = (TaskBean) it.next();
            String uuid = taskBean.getName();
            Cursor conditionCursor = readableDatabase.rawQuery("SELECT * FROM task_condition_and_result_table WHERE task_uuid = ? AND condition_result_type = ?", new String[]{uuid, "taskCondition"});
            if (conditionCursor != null) {
                ArrayList conditions = new ArrayList();
                while (conditionCursor.moveToNext()) {
                    TaskItem conditionItem = readTaskItem(conditionCursor);
                    if (conditionItem != null) {
                        conditions.add(conditionItem);
                    }
                }
                if (!conditions.isEmpty()) {
                    taskBean.setConditions(conditions);
                }
                conditionCursor.close();
            }
            Cursor actionCursor = readableDatabase.rawQuery("SELECT * FROM task_condition_and_result_table WHERE task_uuid = ? AND condition_result_type = ?", new String[]{uuid, "taskAction"});
            if (actionCursor != null) {
                ArrayList actions = new ArrayList();
                while (actionCursor.moveToNext()) {
                    TaskItem actionItem = readTaskItem(actionCursor);
                    if (actionItem != null) {
                        actions.add(actionItem);
                    }
                }
                if (!actions.isEmpty()) {
                    taskBean.setActions(actions);
                }
                actionCursor.close();
            }
            Cursor exitConditionCursor = readableDatabase.rawQuery("SELECT * FROM task_condition_and_result_table WHERE task_uuid = ? AND condition_result_type = ?", new String[]{uuid, "taskExitCondition"});
            if (exitConditionCursor != null) {
                ArrayList exitConditions = new ArrayList();
                while (exitConditionCursor.moveToNext()) {
                    TaskItem exitConditionItem = readTaskItem(exitConditionCursor);
                    if (exitConditionItem != null) {
                        exitConditions.add(exitConditionItem);
                    }
                }
                if (!exitConditions.isEmpty()) {
                    taskBean.setTasks(exitConditions);
                }
                exitConditionCursor.close();
            }
        }
        return tasks;
    }

    /**
     * Runs only for a database file that does not yet exist, creating all three tables at the
     * current schema, so onUpgrade never runs for it.
     */
    public void onCreate(SQLiteDatabase db) {
        createAutoTaskTable(db);
        createTaskConditionTable(db);
        createThirdAppsTable(db);
    }

    /**
     * Any downgrade discards every stored task and recreates empty tables.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        StringBuilder sb = new StringBuilder();
        sb.append("onDowngrade: ");
        sb.append(oldVersion);
        sb.append(" ---> ");
        sb.append(newVersion);
        Log.w("NewAutoTaskDBHelper", sb.toString());
        // The drops run in one transaction, so either all three tables go or none do.
        db.beginTransaction();
        try {
            // All three drops must succeed for the transaction to be marked successful; an
            // SQLException rolls back every drop and is only logged, and onCreate still runs
            // afterwards.
            db.execSQL("DROP TABLE auto_task_table");
            db.execSQL("DROP TABLE task_condition_and_result_table");
            db.execSQL("DROP TABLE IF EXISTS condition_associated_third_apps");
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e("NewAutoTaskDBHelper", "exception when onDowngrade dropping tables", e);
        } finally {
            db.endTransaction();
        }
        // Runs outside the try on the same database to rebuild the three tables at the current
        // schema.
        onCreate(db);
    }

    /**
     * The switch is keyed on the old version, and each case repeats every step from that version
     * up to 6, so there is no fall-through. From version 3, for example, it adds task_state,
     * rewrites brightness items, rebuilds the third-app table and adds instance_id. Raising the
     * version means adding the new step to every case and adding a case for 6.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Versions with no case, including anything below 1, change nothing but still reach the
        // log below.
        switch (oldVersion) {
            case 1:
                // From version 1 the three columns added here are the ones createAutoTaskTable
                // defines after task_reminder.
                db.execSQL("ALTER TABLE auto_task_table ADD COLUMN task_rule_name TEXT");
                db.execSQL("ALTER TABLE auto_task_table ADD COLUMN task_need_reset TEXT");
                db.execSQL("ALTER TABLE auto_task_table ADD COLUMN task_state INTEGER");
                migrateScreenBrightnessValues(db);
                createThirdAppsTable(db);
                // instance_id is added only on this path; createTaskConditionTable already
                // includes it, so a new database never comes here.
                addInstanceIdColumn(db);
                break;
            case 2:
                db.execSQL("ALTER TABLE auto_task_table ADD COLUMN task_need_reset TEXT");
                db.execSQL("ALTER TABLE auto_task_table ADD COLUMN task_state INTEGER");
                migrateScreenBrightnessValues(db);
                createThirdAppsTable(db);
                addInstanceIdColumn(db);
                break;
            case 3:
                db.execSQL("ALTER TABLE auto_task_table ADD COLUMN task_state INTEGER");
                migrateScreenBrightnessValues(db);
                createThirdAppsTable(db);
                addInstanceIdColumn(db);
                break;
            case 4:
                migrateScreenBrightnessValues(db);
                createThirdAppsTable(db);
                addInstanceIdColumn(db);
                break;
            // Version 5 skips the brightness rewrite, so only databases older than 5 get it.
            case 5:
                createThirdAppsTable(db);
                addInstanceIdColumn(db);
                break;
        }
        // Logged after the switch for every upgrade, including versions with no case.
        StringBuilder sb = new StringBuilder();
        sb.append("onUpgrade: ");
        sb.append(oldVersion);
        sb.append(" ---> ");
        sb.append(newVersion);
        Log.d("NewAutoTaskDBHelper", sb.toString());
    }

    /**
     * All matching items are collected and the cursor closed before any update, so rows are not
     * changed while they are being read. Each row keeps its condition_result_type. The update is
     * matched by the row's own id together with the item's own getUuid.
     */
    private void migrateScreenBrightnessValues(SQLiteDatabase db) {
        Log.d("NewAutoTaskDBHelper", "updateScreenBrightnessValue");
        List brightnessItems = new ArrayList();
        // Rows are selected by key alone, so brightness items stored as conditions, actions or
        // exit conditions are all found.
        Cursor cursor = db.rawQuery("SELECT * FROM task_condition_and_result_table WHERE condition_result_key = ?", new String[]{"key_screen_brightness_result_item"});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                TaskItem item = readTaskItem(cursor);
                // instanceof also rejects null, so rows whose JSON could not be parsed are left
                // unchanged.
                if (item instanceof ScreenBrightnessResultItem) {
                    ScreenBrightnessResultItem screenBrightnessResultItem = (ScreenBrightnessResultItem) item;
                    String resultType = cursor.getString(cursor.getColumnIndex("condition_result_type"));
                    long rowId = cursor.getLong(cursor.getColumnIndex("id"));
                    // Each entry pairs the parsed item with its row's type and id, so the update
                    // can write the same type back to the same row.
                    brightnessItems.add(new Pair(screenBrightnessResultItem, new Pair(resultType, Long.valueOf(rowId))));
                }
            }
            cursor.close();
        }
        if (!brightnessItems.isEmpty()) {
            Iterator it = brightnessItems.iterator();
            while (it.hasNext()) {
                Pair pair = (Pair) it.next();
                ScreenBrightnessResultItem brightnessItem = (ScreenBrightnessResultItem) pair.first;
                Pair rowInfo = (Pair) pair.second;
                // updateBrightness is called before the item is serialized again, so whatever it
                // sets on the item is what lands in the stored JSON.
                brightnessItem.updateBrightness();
                String uuid = brightnessItem.getUuid();
                StringBuilder sb = new StringBuilder();
                sb.append("updateScreenBrightnessValue ");
                sb.append(uuid);
                sb.append(" updateResult = ");
                sb.append(db.update("task_condition_and_result_table", toConditionValues(brightnessItem, uuid, (String) rowInfo.first), "id = ? AND task_uuid = ?", new String[]{String.valueOf(rowInfo.second), uuid}));
                Log.i("NewAutoTaskDBHelper", sb.toString());
            }
        }
    }

    private void createAutoTaskTable(SQLiteDatabase db) {
        // task_uuid is not UNIQUE, so two inserts with the same name make two rows; replaceTask
        // avoids this by deleting first.
        db.execSQL("CREATE TABLE auto_task_table(id INTEGER PRIMARY KEY AUTOINCREMENT,task_uuid TEXT NOT NULL,task_enable INTEGER NOT NULL,task_title TEXT NOT NULL,task_reminder INTEGER NOT NULL,task_rule_name TEXT,task_need_reset INTEGER,task_state INTEGER);");
    }

    /**
     * Item rows refer to their task only by task_uuid text with no foreign key, so deleteTaskRows
     * has to clear this table itself.
     */
    private void createTaskConditionTable(SQLiteDatabase db) {
        // Inserts never set instance_id, so every item row gets the default 0.
        db.execSQL("CREATE TABLE task_condition_and_result_table(id INTEGER PRIMARY KEY AUTOINCREMENT,task_uuid TEXT NOT NULL,condition_result_type TEXT NOT NULL,condition_result_key TEXT NOT NULL,instance_id TEXT DEFAULT 0,condition_result_json TEXT NOT NULL DEFAULT 0);");
    }

    /**
     * Dropping first lets this run during upgrades. Any rows already in the third-app table are
     * discarded.
     */
    private void createThirdAppsTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS condition_associated_third_apps");
        // scene_id, user_id and channel are required, while enable and trigger_rule default to 0;
        // readAssociatedThirdApp reads exactly these columns.
        db.execSQL("CREATE TABLE condition_associated_third_apps(id INTEGER PRIMARY KEY AUTOINCREMENT,scene_id TEXT NOT NULL,user_id TEXT NOT NULL,enable INTEGER DEFAULT 0,trigger_rule INTEGER DEFAULT 0,channel TEXT NOT NULL)");
    }

    /**
     * This is called only from onUpgrade for databases below version 6. SQLite throws when adding
     * a column that already exists.
     */
    private void addInstanceIdColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE task_condition_and_result_table ADD COLUMN instance_id TEXT DEFAULT 0");
    }
}
