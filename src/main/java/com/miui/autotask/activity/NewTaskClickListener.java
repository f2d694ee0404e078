package com.miui.autotask.activity;

import android.view.View;

/**
 * Click listener that forwards each click and view to NewTaskActivity.onViewClicked.
 */
public final class NewTaskClickListener implements View.OnClickListener {
    public final NewTaskActivity activity;

    public NewTaskClickListener(NewTaskActivity newTaskActivity) {
        this.activity = newTaskActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.onViewClicked(view);
    }
}
