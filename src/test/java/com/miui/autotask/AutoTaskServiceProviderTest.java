/*
 * Exercises the auto-task content provider through the application's ContentResolver. call() runs
 * the createTask and updateTaskEnableState methods with a Bundle of channel, user and scene, and
 * query() on the queryAllTask path is read back with scenes(). Every scene written uses the id
 * scene-t, which the @After method deletes from the shared table because the database outlives
 * each test. The refusal test switches the Binder calling uid to a foreign one and restores it in
 * finally, so later tests run as the app itself.
 */
package com.miui.autotask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.miui.autotask.bean.Condition;
import com.miui.autotask.bean.Task;
import com.miui.autotask.bean.TaskInfo;

import autotask.AutoTaskDbHelper;
import autotask.data.TaskRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Auto task service provider: the smart-home channel creates a scene and switches it off through
 * call(), and the scene list is read back through query(); other channels and other callers are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoTaskServiceProviderTest {
    private static final Uri PROVIDER = Uri.parse("content://com.miui.autotask.provider.auto_task_service");
    /**
     * The read-back URI: the table name followed by the queryAllTask path.
     */
    private static final Uri ALL = Uri.withAppendedPath(PROVIDER, "condition_associated_third_apps/queryAllTask");

    /** The task database outlives each test's application: remove the scene written here. */
    @After
    public void removeScene() {
        // Deletes by scene id alone, so the rows of both users in the two-user test go too.
        AutoTaskDbHelper.getInstance().getWritableDatabase().delete("condition_associated_third_apps", "scene_id = ?", new String[]{"scene-t"});
    }

    /**
     * Base arguments for the "miHome" channel, user u1 and scene scene-t; each test adds a task or
     * an enable state on top.
     */
    private static Bundle miHome() {
        Bundle extras = new Bundle();
        extras.putString("argument_channel", "miHome");
        extras.putString("argument_user_id", "u1");
        extras.putString("argument_scene_id", "scene-t");
        return extras;
    }

    private static String scenes(ContentResolver resolver) {
        StringBuilder out = new StringBuilder();
        // Joins each matching row as channel/user/scene/enable with no separator between rows: ""
        // means no row, and one row reads like "miHome/u1/scene-t/1". The cursor is closed by
        // try-with-resources, and a non-null cursor is expected.
        try (Cursor c = resolver.query(ALL, new String[]{"channel", "user_id", "scene_id", "enable"}, "scene_id = ?", new String[]{"scene-t"}, null)) {
            while (c.moveToNext()) {
                out.append(c.getString(0)).append('/').append(c.getString(1)).append('/').append(c.getString(2)).append('/').append(c.getInt(3));
            }
        }
        return out.toString();
    }

    @Test
    public void smartHomeCreatesASceneAndSwitchesItOff() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Bundle create = miHome();
        create.putParcelable("argument_task", new Task("miHome", "u1", "scene-t", 1, 0, new ArrayList<>()));
        // A result of 1 marks success, and the new row is enabled.
        assertEquals(1, resolver.call(PROVIDER, "createTask", null, create).getInt("result"));
        assertEquals("miHome/u1/scene-t/1", scenes(resolver));

        Bundle off = miHome();
        off.putInt("argument_enable_state", 0);
        assertEquals(1, resolver.call(PROVIDER, "updateTaskEnableState", null, off).getInt("result"));
        assertEquals("miHome/u1/scene-t/0", scenes(resolver));

        Bundle bad = miHome();
        bad.putInt("argument_enable_state", 2);
        // 2 is not an accepted enable state: the result is 0 and the row keeps its 0.
        assertEquals(0, resolver.call(PROVIDER, "updateTaskEnableState", null, bad).getInt("result"));
        assertEquals("miHome/u1/scene-t/0", scenes(resolver));
    }

    @Test
    public void otherChannelsAndOtherAppsAreRefused() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Bundle other = miHome();
        other.putString("argument_channel", "xiaoai");
        other.putParcelable("argument_task", new Task("xiaoai", "u1", "scene-t", 1, 0, new ArrayList<>()));
        Bundle answer = resolver.call(PROVIDER, "createTask", null, other);
        assertEquals(0, answer.getInt("result"));
        assertEquals("param error!", answer.getString("error_msg"));
        // The refused create left no row behind.
        assertEquals("", scenes(resolver));

        // an app that is neither this one nor the smart-home app
        ShadowBinder.setCallingUid(12345);
        try {
            // Under uid 12345 the create is refused by message, and query returns null instead of
            // a cursor.
            answer = resolver.call(PROVIDER, "createTask", null, miHome());
            assertEquals("permission deny!", answer.getString("error_msg"));
            assertNull(resolver.query(ALL, null, null, null, null));
        } finally {
            ShadowBinder.reset();
        }
    }

    @Test
    public void twoUsersWithTheSameSceneIdKeepTheirOwnConditions() {
        // Writes straight through the repository, not through the provider; u1 gets one condition
        // and u2 none.
        TaskRepository.saveTask(new Task("miHome", "u1", "scene-t", 1, 0, Collections.singletonList(new Condition("1", "key_condition_list", "{}"))));
        TaskRepository.saveTask(new Task("miHome", "u2", "scene-t", 1, 0, new ArrayList<>()));
        StringBuilder conditions = new StringBuilder();
        for (TaskInfo info : TaskRepository.getSceneTasks()) {
            if ("scene-t".equals(info.getSceneId())) {
                conditions.append(info.getUserId()).append('=').append(info.getConditions().size()).append(' ');
            }
        }
        // Rows are expected in save order, u1 before u2, each with its own condition count.
        assertEquals("u1=1 u2=0 ", conditions.toString());
    }
}
