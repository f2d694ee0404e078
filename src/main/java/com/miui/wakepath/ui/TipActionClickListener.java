/*
 * Click listener for the alternate action view used when the label wraps; it forwards each click
 * to TipShowTask.dispatchActionClick with its task.
 */
package com.miui.wakepath.ui;

import android.view.View;

public final class TipActionClickListener implements View.OnClickListener {
    public final TipShowTask task;

    public TipActionClickListener(TipShowTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(View view) {
        TipShowTask.dispatchActionClick(this.task, view);
    }
}
