package autotask.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import autotask.AutoTaskDbHelper;

import com.miui.autotask.bean.Condition;
import com.miui.autotask.bean.SyncTaskModel;
import com.miui.autotask.bean.Task;
import com.miui.autotask.bean.TaskInfo;
import com.miui.autotask.taskitem.TaskItem;

import java.util.ArrayList;
import java.util.List;

/** The scene tasks that other apps registered, kept in the auto-task database. */
public class TaskRepository {
    /** Every scene with the conditions stored under its channel, user and scene id. */
    public static List<TaskInfo> getSceneTasks() {
        AutoTaskDbHelper provider = AutoTaskDbHelper.getInstance();
        SQLiteDatabase db = provider.getReadableDatabase();
        List<TaskInfo> scenes = new ArrayList<>();
        try (Cursor cursor = db.query("condition_associated_third_apps", null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                scenes.add(provider.readAssociatedThirdApp(cursor));
            }
        }
        for (TaskInfo scene : scenes) {
            try (Cursor cursor = db.rawQuery("SELECT * FROM task_condition_and_result_table WHERE task_uuid = ? AND condition_result_type = ?", new String[]{conditionUuid(scene.getChannel(), scene.getUserId(), scene.getSceneId()), "taskCondition"})) {
                while (cursor.moveToNext()) {
                    TaskItem item = provider.readTaskItem(cursor);
                    if (item != null) {
                        scene.getConditions().add(item);
                    }
                }
            }
        }
        return scenes;
    }

    /** A scene's conditions are stored under its channel, user and scene id together, as the scene itself is. */
    private static String conditionUuid(String channel, String userId, String sceneId) {
        return channel + "/" + userId + "/" + sceneId;
    }

    public static int updateTaskState(ContentValues values, String channel, String userId, String sceneId) {
        return AutoTaskDbHelper.getInstance().getWritableDatabase().update("condition_associated_third_apps", values,
                "channel = ? AND user_id = ? AND scene_id = ?", new String[]{channel, userId, sceneId});
    }

    /**
     * Stores a scene sent by another app in place of the stored one with the same channel, user
     * and scene id; each condition keeps its type as key, its JSON and its instance id. Gives the
     * scene back as read from the database.
     */
    public static TaskInfo saveTask(Task task) {
        SQLiteDatabase db = AutoTaskDbHelper.getInstance().getWritableDatabase();
        String[] ids = {task.getChannel(), task.getUserId(), task.getSceneId()};
        String taskUuid = conditionUuid(ids[0], ids[1], ids[2]);
        db.beginTransaction();
        try {
            db.delete("condition_associated_third_apps", "channel = ? AND user_id = ? AND scene_id = ?", ids);
            db.delete("task_condition_and_result_table", "task_uuid = ? AND condition_result_type = ?", new String[]{taskUuid, "taskCondition"});
            ContentValues scene = new ContentValues();
            scene.put("channel", task.getChannel());
            scene.put("user_id", task.getUserId());
            scene.put("scene_id", task.getSceneId());
            scene.put("enable", task.getEnable());
            scene.put("trigger_rule", task.getTriggerRule());
            db.insert("condition_associated_third_apps", null, scene);
            for (Condition condition : task.getConditions()) {
                ContentValues row = new ContentValues();
                row.put("task_uuid", taskUuid);
                row.put("condition_result_type", "taskCondition");
                row.put("condition_result_key", condition.getTypeId());
                row.put("instance_id", condition.getInstanceId());
                row.put("condition_result_json", condition.getJsonStr());
                db.insert("task_condition_and_result_table", null, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        for (TaskInfo info : getSceneTasks()) {
            if (info.getChannel().equals(ids[0]) && info.getUserId().equals(ids[1]) && info.getSceneId().equals(ids[2])) {
                return info;
            }
        }
        return null;
    }

    /** Stores every scene of the list; gives back the scenes stored. */
    public static List<TaskInfo> syncTask(SyncTaskModel model) {
        List<TaskInfo> saved = new ArrayList<>();
        for (Task task : model.getTaskList()) {
            TaskInfo info = saveTask(task);
            if (info != null) {
                saved.add(info);
            }
        }
        return saved;
    }
}
