/*
 * Forwards clicks on the add button to a static handler of TaskCenterFragment, passing along the
 * fragment the listener was built with.
 */
package autotask.listener;

import android.view.View;

import com.miui.autotask.fragment.TaskCenterFragment;

/**
 * 新建按钮点击时委托 TaskCenterFragment 处理。
 */
public final class AddTaskClickListener implements View.OnClickListener {
    public final TaskCenterFragment fragment;

    public AddTaskClickListener(TaskCenterFragment taskCenterFragment) {
        this.fragment = taskCenterFragment;
    }

    @Override
    public final void onClick(View view) {
        // Nothing is checked here, so a null fragment reaches the handler as it is.
        TaskCenterFragment.handleAddClick(this.fragment, view);
    }
}
