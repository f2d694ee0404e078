/*
 * Routes a Preference click to AddResultFragment together with the TaskItem fixed when the
 * listener was built.
 */
package autotask.listener;

import androidx.preference.Preference;

import com.miui.autotask.fragment.AddResultFragment;
import com.miui.autotask.taskitem.TaskItem;

/**
 * 当 Preference 项被点击时交给 AddResultFragment.handleItemClick 统一处理。
 */
public final class AddResultPreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final AddResultFragment fragment;
    /**
     * Each preference gets its own listener carrying its TaskItem, so one handleItemClick method
     * can serve many rows.
     */
    public final TaskItem taskItem;

    public AddResultPreferenceClickListener(AddResultFragment addResultFragment, TaskItem taskItem) {
        this.fragment = addResultFragment;
        this.taskItem = taskItem;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // The boolean from handleItemClick is returned as is; per the Preference API, true marks
        // the click as handled.
        return this.fragment.handleItemClick(this.taskItem, preference);
    }
}
