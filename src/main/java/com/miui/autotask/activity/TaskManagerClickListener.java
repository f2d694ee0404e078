/*
 * Routes each click to the static TaskManagerActivity.handleSettingsClick with the bound activity
 * and view; it is attached to the action bar's settings icon.
 */
package com.miui.autotask.activity;

import android.view.View;

public final class TaskManagerClickListener implements View.OnClickListener {
    public final TaskManagerActivity activity;

    public TaskManagerClickListener(TaskManagerActivity taskManagerActivity) {
        this.activity = taskManagerActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        TaskManagerActivity.handleSettingsClick(this.activity, view);
    }
}
