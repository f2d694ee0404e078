/*
 * Drives auto tasks through their screens and their runtime under Robolectric. UI tests open the
 * task manager, reach the new-task screen and its condition and result pickers, and build each
 * started intent into an activity by hand. pick and addThroughLastRow tap a preference row,
 * confirm its dialog and feed the picker's result back with receiveResult, and confirm presses the
 * action bar's private check view. Saves go through AutoTaskDbHelper asynchronously, so tests poll
 * stored() or storedWith() and delete their tasks by name in finally, since the database outlives
 * a test. Runtime tests save a task, start the collect service from the intent the application
 * queued, send battery broadcasts, then check Wi-Fi, notifications or started activities, with
 * settle() flushing the service's handler threads.
 */
package com.miui.autotask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.autotask.activity.AddConditionActivity;
import com.miui.autotask.activity.AddResultActivity;
import com.miui.autotask.activity.AutoTaskSettingActivity;
import com.miui.autotask.activity.NewTaskActivity;
import com.miui.autotask.activity.SuggestAlertDialogActivity;
import com.miui.autotask.activity.TaskManagerActivity;
import com.miui.ai.service.OperationListCollectService;
import com.miui.autotask.bean.NoticeBean;
import com.miui.autotask.bean.TaskBean;
import com.miui.autotask.taskitem.AbsorbedResultItem;
import com.miui.autotask.taskitem.LockScreenResultItem;
import com.miui.autotask.taskitem.SwitchTypeItem;
import com.miui.autotask.taskitem.TaskItem;
import com.miui.fenrimex.PowerMainActivity;
import com.miui.fenrimex.autotask.BaseSettingActivity;
import com.miui.gamebooster.mutiwindow.ForegroundInfoManager;
import com.miui.securitycenter.R;

import app.autotask.AutoTaskUtils;
import app.autotask.card.CheckableTaskAdapter;
import autotask.AutoTaskDbHelper;
import callback.TaskLoadCallback;

import miui.process.ForegroundInfo;
import miui.process.IForegroundInfoListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Auto tasks: from the task manager's "mine" tab, a task built on the new-task screen from a
 * picked condition and result is saved and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoTaskTest {

    /**
     * A tall 1080x4000 layout, so long screens lay out all their rows in one pass; RecyclerView
     * rows exist only after layout.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /**
     * Adds view and every descendant with the given id, in depth-first order, the root included.
     */
    private static void collect(View view, int id, List<View> out) {
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /**
     * Depth-first over the preferences, descending into groups; returns the first whose title text
     * equals title, or null if none does.
     */
    private static Preference byTitle(PreferenceGroup group, CharSequence title) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            if (title.toString().equals(String.valueOf(p.getTitle()))) {
                return p;
            }
            if (p instanceof PreferenceGroup) {
                Preference found = byTitle((PreferenceGroup) p, title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the picker the new-task screen started, taps the row titled so, confirms its dialog, returns its result. */
    private static Intent pick(ShadowActivity.IntentForResult started, Class<? extends FragmentActivity> cls, CharSequence title) {
        // Built from the intent the new-task screen started, so the picker sees the same extras.
        FragmentActivity picker = Robolectric.buildActivity(cls, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) picker.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Conditions are matched here by their title and results by their description, depending
        // on what the caller passes as title.
        Preference row = byTitle(fragment.getPreferenceScreen(), title);
        assertNotNull(title.toString(), row);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row opens a dialog, and its positive button must make the picker finish with
        // RESULT_OK and a result intent.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((miuix.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // This intent is what the new-task screen gets in onActivityResult once a caller passes it
        // to receiveResult.
        return shadowOf(picker).getResultIntent();
    }

    /** The task manager as the power centre's battery page opens it (AutoTaskUtils.openAutoTask), on the given tab. */
    private static TaskManagerActivity openManager(int tab) {
        // a MIUI 14 device: below version 10 the task manager closes at once
        ShadowSystemProperties.override("ro.miui.ui.version.code", "14");
        // Opened with the extras and flags of the battery page's entry; openFrom names that entry
        // point.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TaskManagerActivity.class)
                .putExtra("openFrom", "open_from_power").setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TaskManagerActivity manager = Robolectric.buildActivity(TaskManagerActivity.class, open).setup().get();
        // Fails here if the version check closed the screen.
        assertFalse(manager.isFinishing());
        // Tab 0 holds the suggested scenes and tab 1 the user's own tasks; the idle lets the tab
        // switch finish.
        manager.getAppCompatActionBar().setSelectedNavigationItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    /** The new-task screen as "add" on the "mine" tab opens it. */
    private static NewTaskActivity openNewTask() {
        TaskManagerActivity manager = openManager(1);
        // The add button starts the new-task screen for a result; the started intent is taken from
        // the shadow and built into an activity.
        manager.findViewById(R.id.add_task_btn).performClick();
        NewTaskActivity newTask = Robolectric.buildActivity(NewTaskActivity.class,
                shadowOf(manager).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return newTask;
    }

    /** Taps "add" on the "mine" tab and opens the new-task screen; returns its condition, result and exit-condition lists. */
    private static List<View> newTaskLists(NewTaskActivity newTask) {
        // Lays out the whole content, gathers every view with id recycler_view, and keeps the ones
        // backed by CheckableTaskAdapter; callers use index 0 for conditions and 1 for results.
        View content = newTask.findViewById(android.R.id.content);
        layout(content);
        List<View> lists = new ArrayList<>();
        collect(content, R.id.recycler_view, lists);
        lists.removeIf(list -> !(((RecyclerView) list).getAdapter() instanceof CheckableTaskAdapter));
        return lists;
    }

    @Test
    public void suggestedTabListsItsScenes() {
        TaskManagerActivity manager = openManager(0);
        RecyclerView scenes = manager.findViewById(R.id.task_center_recycler_view);
        layout(scenes);
        // Six suggested scenes; after layout more than one row exists, and the second starts at or
        // below the first one's bottom, so rows don't overlap.
        assertEquals(6, scenes.getAdapter().getItemCount());
        assertTrue(scenes.getChildCount() > 1);
        assertTrue(scenes.getChildAt(1).getTop() >= scenes.getChildAt(0).getBottom());
    }

    @Test
    public void batteryLevelConditionIsAdded() {
        NewTaskActivity newTask = openNewTask();
        RecyclerView conditions = (RecyclerView) newTaskLists(newTask).get(0);
        layout(conditions);
        // With no condition added yet, the first row is the one that starts the condition picker.
        conditions.getChildAt(0).performClick();
        ShadowActivity.IntentForResult conditionStart = shadowOf(newTask).getNextStartedActivityForResult();
        // The item is built only to read its title, which is the text of its picker row.
        TaskItem battery = AutoTaskUtils.createTaskItem("key_battery_condition_item");
        Intent result = pick(conditionStart, AddConditionActivity.class, battery.getTitle());
        TaskItem added = (TaskItem) result.getSerializableExtra("taskItem");
        assertEquals("key_battery_condition_item", added.getKey());
        // Hands the picked item back to the new-task screen, as when the picker returns.
        shadowOf(newTask).receiveResult(conditionStart.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        layout(conditions);
        List<View> rows = new ArrayList<>();
        // Exactly one row with the battery item's title after a fresh layout, so the item was
        // added once.
        collectText(conditions, added.getTitle().toString(), rows);
        assertEquals(1, rows.size());
    }

    @Test
    public void longPressedTaskIsDeleted() throws Exception {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Random names cannot clash with rows left in the shared database; each task has one
            // charging condition and one flashlight action.
            TaskBean bean = new TaskBean();
            bean.setName(java.util.UUID.randomUUID().toString());
            bean.setRemark("task " + i);
            bean.setLoopOnce(true);
            bean.setConditions(new ArrayList<>(List.of(AutoTaskUtils.createTaskItem("key_charge_condition_item"))));
            bean.setActions(new ArrayList<>(List.of(AutoTaskUtils.createTaskItem("key_flashlight_result_item"))));
            // sendSaveTask returns before the write lands; the loop below waits for it.
            AutoTaskDbHelper.getInstance().sendSaveTask(bean);
            names.add(bean.getName());
        }
        try {
            // Polls for about ten seconds at most, until the second task is stored.
            for (int i = 0; i < 1000 && stored(names.get(1)).isEmpty(); i++) {
                Thread.sleep(10);
            }
            TaskManagerActivity manager = openManager(1);
            RecyclerView list = manager.findViewById(R.id.task_list_view);
            // The list loads off the main thread; the loop waits until both rows are in the
            // adapter.
            for (int i = 0; i < 1000 && list.getAdapter().getItemCount() < 2; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            layout(list);
            // The count may include other stored tasks, so the check after the delete is relative
            // to it.
            int before = list.getAdapter().getItemCount();
            // A long press on the first row shows the delete action; the view whose text is
            // "Delete" is tapped, and the dialog is confirmed.
            list.getChildAt(0).performLongClick();
            shadowOf(Looper.getMainLooper()).idle();
            List<View> buttons = new ArrayList<>();
            collectText(manager.findViewById(android.R.id.content), "Delete", buttons);
            buttons.get(0).performClick();
            ((miuix.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(before - 1, list.getAdapter().getItemCount());
            int left = 0;
            // Polls until at most one of the two names is still stored; exactly one must remain,
            // the one whose row was not deleted.
            for (int i = 0; i < 1000 && (left = stored(names.get(0)).size() + stored(names.get(1)).size()) > 1; i++) {
                Thread.sleep(10);
            }
            assertEquals(1, left);
        } finally {
            // Removes both tasks whether the test passed or not.
            AutoTaskDbHelper.getInstance().sendDeleteTasks(names);
        }
    }

    private static void collectText(View view, String text, List<View> out) {
        // Collects every TextView whose text equals text exactly, walking the tree depth-first.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text, out);
            }
        }
    }

    @Test
    public void taskBuiltFromConditionAndResultIsSavedAndListed() throws Exception {
        TaskManagerActivity manager = openManager(1);
        manager.findViewById(R.id.add_task_btn).performClick();
        ShadowActivity.IntentForResult newTaskStart = shadowOf(manager).getNextStartedActivityForResult();
        assertEquals(NewTaskActivity.class.getName(), newTaskStart.intent.getComponent().getClassName());

        NewTaskActivity newTask = Robolectric.buildActivity(NewTaskActivity.class, newTaskStart.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the screen's list holds the condition, result and exit-condition lists, in this order
        List<View> lists = newTaskLists(newTask);
        RecyclerView conditions = (RecyclerView) lists.get(0);
        layout(conditions);
        // With no condition yet, the first row starts the condition picker.
        conditions.getChildAt(0).performClick();
        ShadowActivity.IntentForResult conditionStart = shadowOf(newTask).getNextStartedActivityForResult();
        assertEquals(AddConditionActivity.class.getName(), conditionStart.intent.getComponent().getClassName());
        TaskItem charge = AutoTaskUtils.createTaskItem("key_charge_condition_item");
        // The picker's result is delivered straight back to the new-task screen, as when the
        // picker finishes.
        shadowOf(newTask).receiveResult(conditionStart.intent, Activity.RESULT_OK,
                pick(conditionStart, AddConditionActivity.class, charge.getTitle()));

        RecyclerView results = (RecyclerView) lists.get(1);
        layout(results);
        // The first row of the empty result list starts the result picker.
        results.getChildAt(0).performClick();
        ShadowActivity.IntentForResult resultStart = shadowOf(newTask).getNextStartedActivityForResult();
        assertEquals(AddResultActivity.class.getName(), resultStart.intent.getComponent().getClassName());
        TaskItem flashlight = AutoTaskUtils.createTaskItem("key_flashlight_result_item");
        // Result rows are matched by the item's description, not its title.
        shadowOf(newTask).receiveResult(resultStart.intent, Activity.RESULT_OK,
                pick(resultStart, AddResultActivity.class, flashlight.getDescription()));
        shadowOf(Looper.getMainLooper()).idle();

        // the confirm (check) view of the action bar saves the task and hands it back
        Field confirmField = BaseSettingActivity.class.getDeclaredField("startImageView");
        confirmField.setAccessible(true);
        // The check view is a private field of BaseSettingActivity, so it is read by reflection.
        View confirm = (View) confirmField.get(newTask);
        // The check must be enabled once the task has both a condition and a result.
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertTrue(newTask.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(newTask).getResultCode());
        // The task returns in the result intent under taskBean; its name is the key the database
        // is queried by.
        TaskBean saved = (TaskBean) shadowOf(newTask).getResultIntent().getSerializableExtra("taskBean");
        try {
            List<TaskBean> stored = null;
            // Polls for about ten seconds at most for the asynchronous write.
            for (int i = 0; i < 1000 && (stored == null || stored.isEmpty()); i++) {
                Thread.sleep(10);
                stored = stored(saved.getName());
            }
            assertEquals(1, stored.size());
            assertEquals(List.of("key_charge_condition_item"), keys(stored.get(0).getConditions()));
            assertEquals(List.of("key_flashlight_result_item"), keys(stored.get(0).getActions()));

            // Delivers the new task to the manager as its result; the manager must then list it
            // and show the success toast.
            shadowOf(manager).receiveResult(newTaskStart.intent, Activity.RESULT_OK, shadowOf(newTask).getResultIntent());
            RecyclerView list = manager.findViewById(R.id.task_list_view);
            layout(list);
            assertEquals(1, list.getAdapter().getItemCount());
            // A task given no name is listed under the default task name.
            assertEquals(manager.getString(R.string.task_default_name),
                    ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
            // The empty view is hidden once the list has a row.
            assertEquals(View.GONE, manager.findViewById(R.id.mine_task_empty_view).getVisibility());
            assertEquals(manager.getString(R.string.new_task_suc), ShadowToast.getTextOfLatestToast());
        } finally {
            AutoTaskDbHelper.getInstance().sendDeleteTasks(List.of(saved.getName()));
        }
    }

    /** Adds the item titled so through the list's trailing "add" row, as a user taps it. */
    private static void addThroughLastRow(NewTaskActivity newTask, RecyclerView list, Class<? extends FragmentActivity> picker, CharSequence title) {
        // The list's trailing row is its add row, so the last laid-out child is tapped.
        layout(list);
        list.getChildAt(list.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult start = shadowOf(newTask).getNextStartedActivityForResult();
        // Fails if the row started a picker of another kind.
        assertEquals(picker.getName(), start.intent.getComponent().getClassName());
        shadowOf(newTask).receiveResult(start.intent, Activity.RESULT_OK, pick(start, picker, title));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TaskBean confirm(NewTaskActivity newTask) throws Exception {
        // Presses the private check view and returns the task handed back; fails unless the screen
        // finishes with RESULT_OK.
        Field confirmField = BaseSettingActivity.class.getDeclaredField("startImageView");
        confirmField.setAccessible(true);
        ((View) confirmField.get(newTask)).performClick();
        assertTrue(newTask.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(newTask).getResultCode());
        return (TaskBean) shadowOf(newTask).getResultIntent().getSerializableExtra("taskBean");
    }

    /** Waits until the task is stored with that many conditions and results (they are written one after the other). */
    private static TaskBean storedWith(String name, int conditions, int results) throws InterruptedException {
        List<TaskBean> stored = new ArrayList<>();
        // Polls for about ten seconds until the first stored task of that name has the given
        // numbers of conditions and results. If that never happens, the partial task is returned
        // and the caller's key checks fail.
        for (int i = 0; i < 1000 && (stored.isEmpty() || stored.get(0).getConditions().size() != conditions
                || stored.get(0).getActions().size() != results); i++) {
            Thread.sleep(10);
            stored = stored(name);
        }
        // Exactly one task with that name, so an edit must update it, not add a second.
        assertEquals(1, stored.size());
        return stored.get(0);
    }

    @Test
    public void powerCentreTaskWithSeveralConditionsAndResultsIsCreatedThenEdited() throws Exception {
        // the power centre's battery tab, its "automatic tasks" row
        ShadowSystemProperties.override("ro.miui.ui.version.code", "14");
        android.app.Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the action to this app, so the power screen opens on this intent.
        Intent home = new Intent("miui.intent.action.POWER_MANAGER").setPackage(app.getPackageName());
        PowerMainActivity power = Robolectric.buildActivity(PowerMainActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The battery tab is index 1 of the power screen's action bar; its automatic-tasks row
        // starts the task manager.
        power.getAppCompatActionBar().setSelectedNavigationItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        power.findViewById(R.id.automatic_timed_task).performClick();
        // The manager's intent is taken from what the row's click started, not built by hand as in
        // openManager.
        TaskManagerActivity manager = Robolectric.buildActivity(TaskManagerActivity.class,
                shadowOf(power).getNextStartedActivity()).setup().get();
        manager.getAppCompatActionBar().setSelectedNavigationItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        manager.findViewById(R.id.add_task_btn).performClick();
        ShadowActivity.IntentForResult newTaskStart = shadowOf(manager).getNextStartedActivityForResult();
        NewTaskActivity newTask = Robolectric.buildActivity(NewTaskActivity.class, newTaskStart.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<View> lists = newTaskLists(newTask);
        // Two conditions and three results; only the first two results are added now, and the
        // third comes during the edit.
        String[] conditions = {"key_charge_condition_item", "key_battery_condition_item"};
        String[] results = {"key_flashlight_result_item", "key_wlan_result_item", "key_dark_result_item"};
        for (String key : conditions) {
            addThroughLastRow(newTask, (RecyclerView) lists.get(0), AddConditionActivity.class, AutoTaskUtils.createTaskItem(key).getTitle());
        }
        for (int i = 0; i < 2; i++) {
            addThroughLastRow(newTask, (RecyclerView) lists.get(1), AddResultActivity.class, AutoTaskUtils.createTaskItem(results[i]).getDescription());
        }
        TaskBean created = confirm(newTask);
        try {
            // Stored items keep the order in which they were added.
            TaskBean stored = storedWith(created.getName(), conditions.length, 2);
            assertEquals(List.of(conditions), keys(stored.getConditions()));
            assertEquals(List.of(results[0], results[1]), keys(stored.getActions()));

            // the new task is listed on the "mine" tab; a tap on it opens it for editing
            shadowOf(manager).receiveResult(newTaskStart.intent, Activity.RESULT_OK, shadowOf(newTask).getResultIntent());
            RecyclerView list = manager.findViewById(R.id.task_list_view);
            layout(list);
            // Tapping the listed task opens the new-task screen for editing, loaded with the
            // task's conditions and results.
            list.getChildAt(0).performClick();
            ShadowActivity.IntentForResult editStart = shadowOf(manager).getNextStartedActivityForResult();
            NewTaskActivity edit = Robolectric.buildActivity(NewTaskActivity.class, editStart.intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The edit adds the third result and leaves the conditions as they were.
            addThroughLastRow(edit, (RecyclerView) newTaskLists(edit).get(1), AddResultActivity.class,
                    AutoTaskUtils.createTaskItem(results[2]).getDescription());
            TaskBean edited = confirm(edit);
            // The edited task keeps the created task's name.
            assertEquals(created.getName(), edited.getName());
            // Still a single task under that name, now with all three results in the order they
            // were added.
            TaskBean restored = storedWith(created.getName(), conditions.length, 3);
            assertEquals(List.of(conditions), keys(restored.getConditions()));
            assertEquals(List.of(results), keys(restored.getActions()));
        } finally {
            AutoTaskDbHelper.getInstance().sendDeleteTasks(List.of(created.getName()));
        }
    }

    /** A task "while charging, turn Wi-Fi on" with the given reminders, saved in an earlier run, with Wi-Fi off. */
    private static TaskBean saveWifiWhileCharging(int reminders) {
        // Wi-Fi starts off, so Wi-Fi coming on shows that the task ran.
        RuntimeEnvironment.getApplication().getSystemService(WifiManager.class).setWifiEnabled(false);
        TaskBean bean = new TaskBean();
        bean.setName(java.util.UUID.randomUUID().toString());
        bean.setRemark("Wi-Fi while charging");
        bean.setLoopOnce(true);
        // The reminders value is stored through setPriority.
        bean.setPriority(reminders);
        TaskItem charging = AutoTaskUtils.createTaskItem("key_charge_condition_item");
        TaskItem wlanOn = AutoTaskUtils.createTaskItem("key_wlan_result_item");
        // Both items are switched on and tied to the task by taking its name as their uuid.
        for (TaskItem item : List.of(charging, wlanOn)) {
            ((SwitchTypeItem) item).setSwitchValue(true);
            item.setUuid(bean.getName());
        }
        bean.setConditions(new ArrayList<>(List.of(charging)));
        bean.setActions(new ArrayList<>(List.of(wlanOn)));
        // Returns at once; the write lands later, and startTaskService's query waits for it.
        AutoTaskDbHelper.getInstance().sendSaveTask(bean);
        return bean;
    }

    /** The app's start starts the auto-task service, which loads the saved tasks and watches their conditions. */
    private static void startTaskService() throws InterruptedException {
        // The application's start queued a start of OperationListCollectService; the test takes
        // that intent and runs the service by hand.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(OperationListCollectService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(OperationListCollectService.class, start).create().startCommand(0, 1);
        // the service loads the saved tasks; a query sent after that load is answered after it
        boolean[] loaded = {false};
        AutoTaskDbHelper.getInstance().sendQueryTasks(new TaskLoadCallback() {
            public void onSuccess(Object result) {
                loaded[0] = true;
            }

            public void onFail(Throwable error) {
            }
        });
        // Polls for about ten seconds at most, idling the main looper so a callback posted there
        // runs; if the load never finishes, the method returns anyway.
        for (int i = 0; i < 1000 && !loaded[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void charge(boolean charging) throws InterruptedException {
        // A sticky broadcast, so a receiver registered after it still gets the current battery
        // state; the status flips between charging and discharging, while plugged stays 1.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS,
                charging ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING).putExtra(BatteryManager.EXTRA_PLUGGED, 1));
        shadowOf(Looper.getMainLooper()).idle();
        // the task runner's own thread has handled the change before the next one comes
        settle();
    }

    /** Waits, without moving the clock (so no countdown can end), until Wi-Fi is on or the wait runs out. */
    private static boolean wifiTurnsOn() throws InterruptedException {
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        // About five seconds at most, 10 ms apart; only the main looper is idled.
        for (int i = 0; i < 500 && !wifi.isWifiEnabled(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return wifi.isWifiEnabled();
    }

    @Test
    public void savedTaskFiresWhenItsConditionIsMet() throws Exception {
        TaskBean bean = saveWifiWhileCharging(0);
        try {
            startTaskService();
            // The switch into charging meets the task's condition, so Wi-Fi must come on within
            // the wait.
            charge(true);
            assertTrue(wifiTurnsOn());
        } finally {
            AutoTaskDbHelper.getInstance().sendDeleteTasks(List.of(bean.getName()));
        }
    }

    @Test
    public void taskForAnUnmutedPhoneFiresWhileTheRingerIsNormal() throws Exception {
        RuntimeEnvironment.getApplication().getSystemService(WifiManager.class).setWifiEnabled(false);
        TaskBean bean = new TaskBean();
        bean.setName(java.util.UUID.randomUUID().toString());
        bean.setRemark("Wi-Fi while charging and not muted");
        bean.setLoopOnce(true);
        TaskItem charging = AutoTaskUtils.createTaskItem("key_charge_condition_item");
        // The mute condition with its switch off, which is to hold while the phone is not muted.
        TaskItem notMuted = AutoTaskUtils.createTaskItem("key_mute_condition_item");
        TaskItem wlanOn = AutoTaskUtils.createTaskItem("key_wlan_result_item");
        ((SwitchTypeItem) charging).setSwitchValue(true);
        ((SwitchTypeItem) notMuted).setSwitchValue(false);
        ((SwitchTypeItem) wlanOn).setSwitchValue(true);
        for (TaskItem item : List.of(charging, notMuted, wlanOn)) {
            item.setUuid(bean.getName());
        }
        // Both conditions must hold; the test changes only the charging one.
        bean.setConditions(new ArrayList<>(List.of(charging, notMuted)));
        bean.setActions(new ArrayList<>(List.of(wlanOn)));
        AutoTaskDbHelper.getInstance().sendSaveTask(bean);
        try {
            startTaskService();
            // the ringer is in normal mode
            charge(true);
            assertTrue(wifiTurnsOn());
        } finally {
            AutoTaskDbHelper.getInstance().sendDeleteTasks(List.of(bean.getName()));
        }
    }

    @Test
    public void addedResultsOfferTheirOwnChoices() {
        NewTaskActivity newTask = openNewTask();
        RecyclerView results = (RecyclerView) newTaskLists(newTask).get(1);
        layout(results);
        // The result list's trailing add row starts the result picker.
        results.getChildAt(results.getChildCount() - 1).performClick();
        Intent start = shadowOf(newTask).getNextStartedActivityForResult().intent;

        // Bluetooth asks about Bluetooth, as when the result is edited
        FragmentActivity picker = Robolectric.buildActivity(AddResultActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) picker.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Taps the Bluetooth result row, matched by its description.
        byTitle(fragment.getPreferenceScreen(), AutoTaskUtils.createTaskItem("key_bluetooth_result_item").getDescription()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String bluetooth = picker.getString(R.string.auto_task_dialogs_network_choice_dialog_title);
        ArrayList<View> texts = new ArrayList<>();
        // findViewsWithText matches any text that contains the string, ignoring case, so an exact
        // match is checked next.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(texts, bluetooth, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(texts.stream().anyMatch(view -> bluetooth.equals(((TextView) view).getText().toString())));

        // locking the screen offers "now" and four delays; the picked delay is the result
        picker = Robolectric.buildActivity(AddResultActivity.class, start).setup().get();
        // A fresh picker from the same intent, so nothing from the Bluetooth dialog carries over.
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (PreferenceFragmentCompat) picker.getSupportFragmentManager().findFragmentById(android.R.id.content);
        byTitle(fragment.getPreferenceScreen(), AutoTaskUtils.createTaskItem("key_lock_screen_result_item").getDescription()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        miuix.appcompat.app.AlertDialog dialog = (miuix.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(5, dialog.getListView().getAdapter().getCount());
        // performItemClick at position 2 picks the third entry, which the result must report as 10
        // through getLockScreenTime.
        dialog.getListView().performItemClick(null, 2, 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LockScreenResultItem picked = (LockScreenResultItem) shadowOf(picker).getResultIntent().getSerializableExtra("taskItem");
        assertEquals(10, picked.getLockScreenTime());
    }

    @Test
    public void reopenedConditionChoiceConfirmsThePreselectedOption() {
        NewTaskActivity newTask = openNewTask();
        RecyclerView conditions = (RecyclerView) newTaskLists(newTask).get(0);
        layout(conditions);
        conditions.getChildAt(0).performClick();
        FragmentActivity picker = Robolectric.buildActivity(AddConditionActivity.class,
                shadowOf(newTask).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) picker.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The location condition's row, found by its title.
        Preference row = byTitle(fragment.getPreferenceScreen(), AutoTaskUtils.createTaskItem("key_location_condition_item").getTitle());
        // "off" picked, then the dialog cancelled
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        miuix.appcompat.app.AlertDialog dialog = (miuix.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        // Cancelling has to drop the unconfirmed pick; the final assertion fails if "off" was
        // kept.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // reopened, it shows "on" preselected, and is confirmed as shown
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((miuix.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmed item comes back on the picker's result intent under taskItem.
        SwitchTypeItem picked = (SwitchTypeItem) shadowOf(picker).getResultIntent().getSerializableExtra("taskItem");
        assertTrue(picked.isSwitchOn());
    }

    @Test
    public void focusModeResultOpensFocusModeWithTheDurationIndex() {
        AbsorbedResultItem focus = (AbsorbedResultItem) AutoTaskUtils.createTaskItem("key_absorbed_result_item");
        focus.setFocusTime(60);
        // execute starts the focus-mode screen, which the shadow application records as the next
        // started activity.
        focus.execute();
        // The index is read with -1 as its default, so a missing extra fails the check.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // the focus-mode screen's choices are 30, 60 and 90 minutes, at indexes 0 to 2
        assertEquals(1, opened.getIntExtra(AbsorbedResultItem.KEY_FOCUS_TIME_INDEX, -1));
    }

    /** The auto-task settings as the task manager's settings button opens them. */
    private static PreferenceFragmentCompat openSettings() {
        TaskManagerActivity manager = openManager(1);
        // The settings button is found by its content description, not by an id.
        ArrayList<View> found = new ArrayList<>();
        manager.getWindow().getDecorView().findViewsWithText(found, manager.getString(R.string.content_settings),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // idleFor moves the main looper's clock on by a second and runs whatever becomes due,
        // before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        found.get(0).performClick();
        // The settings screen is started by the manager and built from that intent.
        Intent started = shadowOf(manager).getNextStartedActivity();
        assertEquals(AutoTaskSettingActivity.class.getName(), started.getComponent().getClassName());
        AutoTaskSettingActivity settings = Robolectric.buildActivity(AutoTaskSettingActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void settingsButtonOpensTheSettingsWhoseBoxesAreStored() {
        PreferenceFragmentCompat fragment = openSettings();
        // The box's preference key is the mode_third string.
        String key = fragment.getString(R.string.mode_third);
        fragment.findPreference(key).performClick();
        // One click must leave the box stored as off, as read back through
        // AutoTaskUtils.getSystemBoolean.
        assertFalse(AutoTaskUtils.getSystemBoolean(key));
    }

    @Test
    public void settingsBoxesDecideTheNoticesOfATaskRun() throws Exception {
        // the new-task screen's default: notices before running, after running and before undoing
        TaskBean bean = saveWifiWhileCharging(5);
        try {
            startTaskService();
            // The shadow notification manager records every notification posted.
            ShadowNotificationManager notices = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
            PreferenceFragmentCompat settings = openSettings();
            // global is the box keyed by setting_task_enabled and beforeRunning the one keyed by
            // mode_default; each click toggles its box.
            Preference global = settings.findPreference(settings.getString(R.string.setting_task_enabled));
            Preference beforeRunning = settings.findPreference(settings.getString(R.string.mode_default));

            // without notices the task runs at once: no countdown, no notice
            global.performClick();
            charge(true);
            assertTrue(wifiTurnsOn());
            // No notice for this task was posted.
            assertEquals(0, noticesOf(bean, notices));

            // without the notice before running it runs at once and then says it ran
            global.performClick();
            // global was turned back on by the click before this one, and now the notice before
            // running is turned off.
            beforeRunning.performClick();
            // Wi-Fi goes off again, and a discharge comes before the new charge, so the condition
            // is met afresh.
            RuntimeEnvironment.getApplication().getSystemService(WifiManager.class).setWifiEnabled(false);
            charge(false);
            charge(true);
            assertTrue(wifiTurnsOn());
            // a countdown would have held Wi-Fi off, so this notice came after the run
            for (int i = 0; i < 500 && noticesOf(bean, notices) == 0; i++) {
                Thread.sleep(10);
            }
            // Exactly one notice opens this task.
            assertEquals(1, noticesOf(bean, notices));
        } finally {
            AutoTaskDbHelper.getInstance().sendDeleteTasks(List.of(bean.getName()));
        }
    }

    /** Lets the auto-task service's worker threads handle what is queued. */
    private static void settle() throws InterruptedException {
        // Walks every live thread and picks the HandlerThreads named auto_task or
        // OperationListCollectService; a thread not yet started is absent from the map and is
        // skipped.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HandlerThread && List.of("auto_task", "OperationListCollectService").contains(thread.getName())) {
                java.util.concurrent.CountDownLatch handled = new java.util.concurrent.CountDownLatch(1);
                // A message posted now runs after the messages already due on that looper, so the
                // latch shows they were handled; the wait is five seconds at most per thread.
                new Handler(((HandlerThread) thread).getLooper()).post(handled::countDown);
                assertTrue(handled.await(5, java.util.concurrent.TimeUnit.SECONDS));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void readingWithPaperModeAgainAndAgainSuggestsTheEyeCareTask() throws Exception {
        startTaskService();
        // The foreground manager's private systemListener is called directly, reporting the
        // reading app as in the foreground.
        Field field = ForegroundInfoManager.class.getDeclaredField("systemListener");
        field.setAccessible(true);
        ForegroundInfo reader = new ForegroundInfo();
        reader.mForegroundPackageName = "com.dragon.read";
        // the user opens a reading app and turns paper mode on, three times
        for (int i = 0; i < 3; i++) {
            ((IForegroundInfoListener) field.get(ForegroundInfoManager.getInstance())).onForegroundInfoChanged(reader);
            // Settles after each foreground change, so it is handled before the setting changes.
            settle();
            Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "screen_paper_mode_enabled", 1);
            // After the value is written, an explicit notifyChange on its URI tells the setting's
            // content observers.
            RuntimeEnvironment.getApplication().getContentResolver().notifyChange(Settings.System.getUriFor("screen_paper_mode_enabled"), null);
            settle();
        }
        Intent shown;
        // Skips other started activities until the suggestion dialog is found, or until none is
        // left and null comes back.
        do {
            shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (shown != null && !SuggestAlertDialogActivity.class.getName().equals(shown.getComponent().getClassName()));
        assertNotNull(shown);
        // The suggestion carries the rule name ruleReadCareEyes in its packageName field.
        assertEquals("ruleReadCareEyes", ((NoticeBean) shown.getSerializableExtra("data")).getPackageName());
    }

    /** The posted notices that open this task (other parts of the app may post their own charging notices). */
    private static long noticesOf(TaskBean task, ShadowNotificationManager notices) {
        // Counts notifications whose content PendingIntent's saved intent carries a TaskBean with
        // this task's name; notices with no content intent, or for other tasks, are left out.
        return notices.getAllNotifications().stream().filter(notice -> notice.contentIntent != null
                && shadowOf(notice.contentIntent).getSavedIntent().getSerializableExtra("taskBean") instanceof TaskBean opened
                && task.getName().equals(opened.getName())).count();
    }

    private static List<String> keys(List<TaskItem> items) {
        // Keys in list order, so the assertions check the order too.
        List<String> keys = new ArrayList<>();
        for (TaskItem item : items) {
            keys.add(item.getKey());
        }
        return keys;
    }

    private static List<TaskBean> stored(String name) {
        List<TaskBean> found = new ArrayList<>();
        // Reads every stored task through the dump query and keeps those named name; the list is
        // empty while the write has not landed.
        for (Object o : AutoTaskDbHelper.getInstance().queryTasksForDump()) {
            if (name.equals(((TaskBean) o).getName())) {
                found.add((TaskBean) o);
            }
        }
        return found;
    }
}
