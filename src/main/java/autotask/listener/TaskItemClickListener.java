/*
 * Routes item clicks from a TaskStringAdapter list to TaskCenterFragment's static handler,
 * together with the fragment captured at construction.
 */
package autotask.listener;

import android.view.View;

import app.autotask.card.TaskStringAdapter;

import com.miui.autotask.fragment.TaskCenterFragment;

/**
 * 列表项点击时委托 TaskCenterFragment 处理。
 */
public final class TaskItemClickListener implements TaskStringAdapter.ItemClickListener {
    public final TaskCenterFragment fragment;

    public TaskItemClickListener(TaskCenterFragment taskCenterFragment) {
        this.fragment = taskCenterFragment;
    }

    @Override
    public final void onItemClick(View view, int position) {
        // The adapter position is passed on unchanged, so any range check is left to the handler.
        TaskCenterFragment.handleItemClick(this.fragment, view, position);
    }
}
