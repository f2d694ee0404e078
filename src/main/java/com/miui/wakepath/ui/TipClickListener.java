/*
 * Click listener set on the action label when it fits one line; it forwards each click to
 * TipShowTask.dispatchDismissClick with its task.
 */
package com.miui.wakepath.ui;

import android.view.View;

public final class TipClickListener implements View.OnClickListener {
    public final TipShowTask task;

    public TipClickListener(TipShowTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(View view) {
        TipShowTask.dispatchDismissClick(this.task, view);
    }
}
