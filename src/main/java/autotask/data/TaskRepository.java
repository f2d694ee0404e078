package autotask.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import autotask.CodecProvider;

import com.miui.autotask.bean.TaskInfo;
import com.miui.autotask.taskitem.TaskItem;

import java.util.ArrayList;
import java.util.List;

/** The scene tasks that other apps registered, kept in the auto-task database. */
public class TaskRepository {
    /** Every scene with the conditions stored under its scene id. */
    public static List<TaskInfo> getSceneTasks() {
        CodecProvider provider = CodecProvider.getInstance();
        SQLiteDatabase db = provider.getReadableDatabase();
        List<TaskInfo> scenes = new ArrayList<>();
        try (Cursor cursor = db.query("condition_associated_third_apps", null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                scenes.add(provider.readAssociatedThirdApp(cursor));
            }
        }
        for (TaskInfo scene : scenes) {
            try (Cursor cursor = db.rawQuery("SELECT * FROM task_condition_and_result_table WHERE task_uuid = ? AND condition_result_type = ?", new String[]{scene.getSceneId(), "taskCondition"})) {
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

    public static int updateTaskState(ContentValues values, String channel, String userId, String sceneId) {
        return CodecProvider.getInstance().getWritableDatabase().update("condition_associated_third_apps", values,
                "channel = ? AND user_id = ? AND scene_id = ?", new String[]{channel, userId, sceneId});
    }
}
