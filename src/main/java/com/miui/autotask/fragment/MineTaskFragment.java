/*
 * Shows the user's saved automation tasks in a list and reloads them from the task database on
 * every resume. From the list the user can open a task to edit it, add a new one, flip a task's
 * switch, or long-press to enter a multi-select mode for deleting. The shared list tasks backs the
 * adapter: loadTasks refills it, onActivityResult patches it from editor results, and
 * deleteSelectedTasks removes the selected entries. Selection is tracked by each TaskBean's
 * visible flag plus selectedCount, which ActionModeCallback also reads and writes through the
 * package-level static accessors. After a task is added, a dialog may offer a home-screen
 * shortcut.
 */
package com.miui.autotask.fragment;

import app.autotask.card.TaskListAdapter;

import app.autotask.card.AccessibilityUtils;

import melveNo.AiGuardSettings;

import decoration.ListSpacingDecoration;
import updateAssistantSidebar.TaskChangeNotifier;
import stats.StatTracker;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;

import autotask.AutoTaskDbHelper;

import com.miui.ai.service.OperationListCollectService;
import com.miui.analytics.AnalyticsUtil;
import com.miui.autotask.activity.NewTaskActivity;
import com.miui.autotask.activity.TaskManagerActivity;
import com.miui.autotask.bean.TaskBean;
import com.miui.autotask.suggest.SuggestManager;
import com.miui.autotask.taskitem.BluetoothConnectDeviceConditionItem;
import com.miui.autotask.taskitem.TaskItem;
import com.miui.common.CommonConfig2;
import com.miui.common.utils.ThemeUtils;
import com.miui.optimizecenter.storage.view.EmptyView;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;
import com.miui.securityscan.shortcut.ShortcutManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import miuix.appcompat.app.AlertDialog;
import miuix.recyclerview.widget.RecyclerView;
import miuix.view.EditActionMode;

import callback.TaskLoadCallback;

import analytics.carsickness.AnalyticsTracker;

public class MineTaskFragment extends miuix.appcompat.app.Fragment {
    private RecyclerView recyclerView;
    private TaskListAdapter adapter;
    /**
     * Passed to the adapter at construction and mutated in place afterwards; each change here is
     * followed by an adapter notify call. Entries are TaskBean objects.
     */
    private List tasks = new ArrayList<>();

    private EmptyView emptyView;
    private View bottomBar;

    //多选任务监听
    private TaskListAdapter.TaskItemListener itemListener = new TaskListAdapter.TaskItemListener() {
        @Override
        public void onItemClick(View v, int position) {
            // In selection mode, a tap flips the row's selected flag and moves the count by one;
            // outside it, a tap opens the editor for that task.
            if (adapter.isExpansion()) {
                boolean checked = !((TaskBean) tasks.get(position)).isVisible();
                if (checked) {
                    selectedCount++;
                } else {
                    selectedCount--;
                }
                // updateActionModeTitle reads only selectedCount and the list size, so refreshing
                // it before the flag is stored still shows the new count.
                updateActionModeTitle();
                ((TaskBean) tasks.get(position)).setVisible(checked);
                CheckBox checkBox = (CheckBox) v.findViewById(R.id.cb_task_selected);
                if (checkBox != null) {
                    checkBox.setChecked(checked);
                    // The new checked state is announced to screen readers only on Android R and
                    // later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        v.announceForAccessibility(AccessibilityUtils.getStateDescription(checkBox));
                    }
                }

                // Posting defers the row update past the current click handling; the "talkback"
                // payload is handed to the adapter's bind for this row.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyItemChanged(position, "talkback");
                    }
                });
            } else {
                // editingPosition remembers which row the editor's result, under request code 211,
                // should replace in onActivityResult.
                editingPosition = position;
                FragmentActivity activity = getActivity();
                Intent intent = new Intent(activity, NewTaskActivity.class);
                intent.putExtra("taskBean", (Serializable) tasks.get(position));
                getActivity().startActivityForResult(intent, 211);
            }
        }

        @Override
        public void onItemChecked(boolean z, int position) {
            // The row's switch sets loop-once to the new state, saves it through the database
            // helper and reports the change by task name before redrawing only that row.
            TaskBean taskBean = (TaskBean) tasks.get(position);
            taskBean.setLoopOnce(z);
            AutoTaskDbHelper.getInstance().sendUpdateEnable(taskBean);
            OperationListCollectService.startSetTaskEnabled(Application.getInstance(), taskBean.getName(), z);
            adapter.notifyItemChanged(position);
        }

        @Override
        public void onItemLongClick(View v, int position) {
            // A long press starts selection mode only when it is not already active. The pressed
            // row becomes the first selected item, so the count starts at 1.
            if (!adapter.isExpansion()) {
                // The add button stays hidden while selecting;
                // ActionModeCallback.showViewsAndActionBar shows it again.
                bottomBar.setVisibility(View.GONE);
                // actionMode must be assigned before updateActionModeTitle, which casts and uses
                // it without a null check.
                actionMode = v.startActionMode(actionModeCallback);
                ((TaskBean) tasks.get(position)).setVisible(true);
                selectedCount = 1;
                updateActionModeTitle();
                adapter.setExpansion(true);
                // Every row is rebound so all of them pick up the new expansion state, not just
                // the pressed one.
                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            }
        }
    };

    /**
     * Number of tasks whose visible flag is set while selecting; taps, select-all and teardown
     * keep it in step with those flags.
     */
    private int selectedCount = 0;
    /**
     * Row being edited, or -1 when none; onActivityResult uses it only while it is within the
     * list's bounds.
     */
    private int editingPosition = -1;
    private ActionMode actionMode;
    /**
     * Makes the resume analytics event fire only on the first resume of this fragment instance.
     */
    private boolean shortcutDialogShown = false;

    private void deleteSelectedTasks() {
        ArrayList<String> arrayList = new ArrayList<>();
        // Walks backwards so removing an index doesn't shift the indexes still to visit. For
        // example, with 4 tasks and rows 1 and 3 selected, row 3 goes first, then row 1, and both
        // removals hit the right tasks.
        for (int taskStart = tasks.size() - 1; taskStart >= 0; taskStart--) {
            TaskBean taskBean = (TaskBean) tasks.get(taskStart);
            String taskID = taskBean.getName();
            // Tasks with an empty name are skipped even when selected, so they stay in the list
            // and are not sent for deletion.
            if (!TextUtils.isEmpty(taskID) && taskBean.isVisible()) {
                arrayList.add(taskID);
                tasks.remove(taskStart);
                removeTaskShortcuts(taskBean);
            }
        }

        // The collected names go to the operation service, the database delete, the last-delete
        // stat as a comma-joined string, and a change notification. An empty list still passes
        // through all four.
        OperationListCollectService.startTaskUuids(Application.getInstance(), arrayList);
        AutoTaskDbHelper.getInstance().sendDeleteTasks(arrayList);
        StatTracker.getInstance().setLastDelete(TextUtils.join(",", arrayList));
        TaskChangeNotifier.getInstance().notifyChange("userDelete");
        adapter.notifyDataSetChanged();

        // This only turns the empty view on; loadTasks or onActivityResult hides it again once
        // tasks exist.
        if (tasks.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    //更新多选状态下的总数
    private void updateActionModeTitle() {

        // Returns early when detached. Otherwise actionMode must already be an EditActionMode,
        // because it is cast and used directly.
        if (getActivity() == null) {
            return;
        }
        boolean isDarkMode = ((TaskManagerActivity) getActivity()).isDarkModeEnable();
        EditActionMode editMode = (EditActionMode) actionMode;
        int color;
        // The select-all button uses the tertiary color when every task is selected and the
        // secondary color otherwise.
        if (selectedCount == tasks.size()) {
            color = ThemeUtils.getTertiaryIconRes(isDarkMode);
        } else {
            color = ThemeUtils.getSecondaryIconRes(isDarkMode);
        }
        editMode.setButton(android.R.id.button2, null, color);
        String title;
        // With nothing selected, the title falls back to the default text and delete is disabled.
        // Otherwise the plural string receives the count; for example, 3 selected picks the
        // task_count form for 3 and enables delete.
        if (selectedCount == 0) {
            title = getString(R.string.action_mode_title_default);
            actionMode.getMenu().findItem(R.id.delete).setEnabled(false);
        } else {
            title = getResources().getQuantityString(
                    R.plurals.task_count,
                    selectedCount, selectedCount);
            actionMode.getMenu().findItem(R.id.delete).setEnabled(true);
        }
        actionMode.setTitle(title);
    }

    /**
     * Needs an attached activity and the inflated root. The adapter is built on the same tasks
     * list that later loads, edits and deletions mutate.
     */
    private void initViews(View rootView) {
        if (getActivity() == null || rootView == null) {
            return;
        }

        recyclerView = rootView.findViewById(R.id.task_list_view);
        emptyView = rootView.findViewById(R.id.mine_task_empty_view);
        bottomBar = rootView.findViewById(R.id.add_task_btn);

        adapter = new TaskListAdapter(tasks, this.itemListener);
        recyclerView.setAdapter(adapter);
        // The decoration is kept in a field because onExtraPaddingChanged later updates its
        // horizontal padding.
        spacingDecoration = new ListSpacingDecoration(requireContext());
        recyclerView.addItemDecoration(spacingDecoration);

        emptyView.setImageAndText(R.drawable.mz_new_task_empty_cover, R.string.no_task_hint);

        bottomBar.setOnClickListener(this::openNewTaskEditor);
        bottomBar.setContentDescription(getString(R.string.new_task));
        adapterNavigation();
    }

    /**
     * insetsView must already be set; onInflateView does this before calling initViews.
     */
    private void adapterNavigation() {
        ViewCompat.setOnApplyWindowInsetsListener(insetsView, this::onWindowInsetsApplied);
    }


    /**
     * Lifts the add button above the navigation bar: its bottom margin becomes the fixed dimen
     * plus the bar's bottom inset. For example, a 16 px dimen and a 48 px bar give 64 px. The
     * insets are returned unconsumed, so other views still receive them.
     */
    public WindowInsetsCompat onWindowInsetsApplied(View view, WindowInsetsCompat windowInsetsCompat) {
        if (bottomBar != null) {
            Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.navigationBars());
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bottomBar.getLayoutParams();
            int bottomMargin = getResources().getDimensionPixelSize(R.dimen.task_manager_bottom_area_margin);
            layoutParams.bottomMargin = bottomMargin + insets.bottom;
            bottomBar.setLayoutParams(layoutParams);
        }
        return windowInsetsCompat;
    }

    /**
     * Request code 1016 marks a new-task result, which onActivityResult handles together with
     * 1015.
     */
    public void openNewTaskEditor(View v) {
        FragmentActivity activity = getActivity();
        Intent intent = new Intent(activity, NewTaskActivity.class);
        getActivity().startActivityForResult(intent, 1016);
        AnalyticsTracker.trackNewTaskOpened();
    }

    //添加任务后弹窗
    private void showShortcutDialog() {
        if (getActivity() == null) {
            return;
        }
        AnalyticsUtil.trackEvent("show_short_cut_dialog_after_add_task");
        View shortcutView = LayoutInflater.from(getActivity()).inflate(R.layout.na_in_app_shortcut_phone, null);
        // The dialog cannot be cancelled by back or an outside touch, so the user has to pick one
        // of its two buttons.
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setView(shortcutView)
                .setNegativeButton(R.string.task_shortcut_do_not_add, MineTaskFragment::recordShortcutCancel)
                .setPositiveButton(R.string.task_shortcut_add, this::addShortcutTask)
                .show();
    }

    //不添加快捷方式的弹窗点击
    public static void recordShortcutCancel(DialogInterface dialogInterface, int i) {
        AnalyticsUtil.trackEvent("short_cut_dialog_after_add_task_click_cancel");
    }

    /**
     * Positive-button handler: records the event, adds the auto-task shortcut and dismisses the
     * dialog.
     */
    public void addShortcutTask(DialogInterface dialogInterface, int i) {
        AnalyticsUtil.trackEvent("short_cut_add_task_dialog");
        ShortcutManager.addShortcut(getActivity(), ShortcutManager.ShortcutType.AUTO_TASK);
        dialogInterface.dismiss();
    }

    //删除弹窗
    private void showDeleteConfirmDialog(final ActionMode actionMode) {
        if (getActivity() == null) {
            return;
        }
        // Deletion happens only from the positive button; cancel just closes the dialog and leaves
        // selection mode running.
        new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.task_delete_hint))
                .setPositiveButton(R.string.delete_memu,
                        (dialog, which) -> confirmDelete(actionMode, dialog, which))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Entry point for ActionModeCallback's delete item. The mode is passed through so
     * confirmDelete can finish it after deleting.
     */
    static void onDeleteRequested(MineTaskFragment fragment, ActionMode mode) {
        fragment.showDeleteConfirmDialog(mode);
    }

    private ListSpacingDecoration spacingDecoration;

    /**
     * These package-level static accessors let ActionModeCallback read and change this fragment's
     * private state.
     */
    static ActionMode.Callback getActionModeCallback(MineTaskFragment fragment) {
        return fragment.actionModeCallback;
    }

    static TaskListAdapter getAdapter(MineTaskFragment fragment) {
        return fragment.adapter;
    }

    static View getBottomBar(MineTaskFragment fragment) {
        return fragment.bottomBar;
    }

    static int getSelectedCount(MineTaskFragment fragment) {
        return fragment.selectedCount;
    }

    static List getTasks(MineTaskFragment fragment) {
        return fragment.tasks;
    }

    static RecyclerView getRecyclerView(MineTaskFragment fragment) {
        return fragment.recyclerView;
    }

    static EmptyView getEmptyView(MineTaskFragment fragment) {
        return fragment.emptyView;
    }

    static void setEditingPosition(MineTaskFragment fragment, int position) {
        fragment.editingPosition = position;
    }

    static void setSelectedCount(MineTaskFragment fragment, int count) {
        fragment.selectedCount = count;
    }

    static void setActionMode(MineTaskFragment fragment, ActionMode mode) {
        fragment.actionMode = mode;
    }

    static void refreshActionMode(MineTaskFragment fragment) {
        fragment.updateActionModeTitle();
    }

    /**
     * Removes the selected tasks first, then finishes the mode. Finishing triggers
     * onDestroyActionMode, which resets the count and clears the visible flags on the remaining
     * tasks.
     */
    public void confirmDelete(ActionMode mode, DialogInterface dialog, int which) {
        deleteSelectedTasks();
        mode.finish();
    }

    /**
     * Created in a field initializer, so the callback holds this fragment before any view exists.
     */
    private ActionMode.Callback actionModeCallback = new ActionModeCallback(this);

    //数据刷新
    private void loadTasks() {
        // The query is asynchronous; its callback rebuilds the whole list from the database result
        // and redraws it.
        AutoTaskDbHelper.getInstance().sendQueryTasks(new TaskLoadCallback() {
            public void onTasksLoaded(List list) {
                tasks.clear();
                // The list is cleared first, so a null or empty result leaves it empty and shows
                // the empty view.
                if (list == null || list.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    List<TaskBean> collectTasks = new ArrayList<>();
                    List<TaskBean> nonCollectTasks = new ArrayList<>();
                    //分组
                    for (Object obj : list) {
                        TaskBean task = (TaskBean) obj;
                        // Tasks with the notify flag go first, then the rest, and each group keeps
                        // the query's order. For example, [A, B*, C, D*], where * marks notify,
                        // becomes [B, D, A, C].
                        boolean collected = task.isNotify();
                        if (collected) {
                            collectTasks.add(task);
                        } else {
                            nonCollectTasks.add(task);
                        }
                    }

                    tasks.addAll(collectTasks);
                    tasks.addAll(nonCollectTasks);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable e) {
                // A failure is only logged; the list keeps whatever the previous load or edits put
                // in it.
                Log.e("MineTaskFragment", "laod task list fail", e);
            }

            @Override
            public void onSuccess(Object result) {
                onTasksLoaded((List) result);
            }
        });
    }

    private void removeTaskShortcuts(TaskBean task) {
        // The shortcut key is the task's time range; when it is empty, nothing is removed.
        String taskID = task.getTimeRange();
        if (TextUtils.isEmpty(taskID)) {
            return;
        }
        //删除任务时将快捷方式删除
        AutoTaskDbHelper.removeShortcut(taskID);
        // Only keys that SuggestManager reports as Bluetooth rules get the extra per-device
        // shortcut removal.
        if (!SuggestManager.isBluetoothRule(taskID)) {
            return;
        }

        //额外清除蓝牙快捷任务
        List<TaskItem> items = task.getConditions();
        // Only the first Bluetooth connect condition is used. Its device name is appended to the
        // key, so the removed key is the time range followed by that name.
        for (TaskItem item : items) {
            if (!(item instanceof BluetoothConnectDeviceConditionItem)) {
                continue;
            }
            BluetoothConnectDeviceConditionItem bluetoothItem = (BluetoothConnectDeviceConditionItem) item;
            AutoTaskDbHelper.removeShortcut(taskID + bluetoothItem.getDeviceName());
            break;
        }
    }

    // 弹窗显示
    private void showShortcutDialogIfNeeded() {
        // Each check can stop the dialog: the feature is unsupported, the shortcut already exists,
        // or isSecurityManagerInstalled is true while isSecurityCenter is false.
        if (!AiGuardSettings.isSupported()) {
            return;
        }
        if (ShortcutManager.hasShortcut(getActivity(), ShortcutManager.ShortcutType.AUTO_TASK)) {
            return;
        }
        if (CommonConfig2.isSecurityManagerInstalled() && !CommonConfig2.isSecurityCenter()) {
            return;
        }
        AiGuardSettings.markPromptShown(false);
        showShortcutDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An edit result replaces the remembered row only while editingPosition is still in range,
        // then resets the position. A missing or non-TaskBean extra leaves the list unchanged.
        if (requestCode == 211) {
            // A result with no data intent carries no task bean and is ignored.
            Serializable taskBean = data == null ? null : data.getSerializableExtra("taskBean");
            if (taskBean instanceof TaskBean) {
                if (editingPosition >= 0 && editingPosition < tasks.size()) {
                    tasks.remove(editingPosition);
                    tasks.add(editingPosition, (TaskBean) taskBean);
                    adapter.notifyItemChanged(editingPosition);
                    editingPosition = -1;
                }
            }
            return;
        }
        // New-task results are inserted at the top and scrolled into view, followed by a toast and
        // possibly the shortcut dialog.
        if (requestCode == 1015 || requestCode == 1016) {
            Serializable newBean = data == null ? null : data.getSerializableExtra("taskBean");
            if (newBean instanceof TaskBean) {
                tasks.add(0, (TaskBean) newBean);
                adapter.notifyItemInserted(0);
                recyclerView.scrollToPosition(0);
                Toast.makeText(Application.getInstance(), R.string.new_task_suc, Toast.LENGTH_SHORT).show();
                showShortcutDialogIfNeeded();
            }
            // This runs even when no bean came back, so the empty view is hidden whenever the list
            // has any entries.
            if (tasks.size() > 0) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.Theme_Task);
        setExtraHorizontalPaddingEnable(true);
    }

    @Override
    public void onExtraPaddingChanged(int padding) {
        super.onExtraPaddingChanged(padding);
        // spacingDecoration and recyclerView are set in initViews, so a padding change must arrive
        // after the view has been inflated.
        spacingDecoration.updateHorizontalPadding(padding, recyclerView);
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_task_fragment, null);
        // insetsView is looked up before initViews because adapterNavigation registers the insets
        // listener on it.
        insetsView = view.findViewById(R.id.my_task_root);
        initViews(view);
        return view;
    }

    private View insetsView;

    @Override
    public void onResume() {
        super.onResume();
        // The flag limits the page-resume event to one per instance, while the task list reloads
        // from the database on every resume.
        if (!shortcutDialogShown) {
            shortcutDialogShown = true;
            AnalyticsTracker.trackPageResumed();
        }
        loadTasks();
    }
}
