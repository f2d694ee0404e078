/*
 * Sends each click to the static NewDefaultTaskActivity.onConfirmClickStatic, handing it the
 * activity bound at construction and the view that was clicked.
 */
package com.miui.autotask.activity;

import android.view.View;

public final class NewDefaultTaskClickListener implements View.OnClickListener {
    public final NewDefaultTaskActivity activity;

    public NewDefaultTaskClickListener(NewDefaultTaskActivity newDefaultTaskActivity) {
        this.activity = newDefaultTaskActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        NewDefaultTaskActivity.onConfirmClickStatic(this.activity, view);
    }
}
