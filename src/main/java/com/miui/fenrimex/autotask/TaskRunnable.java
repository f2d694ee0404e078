/*
 * Wraps a DeleteClickListener as a Runnable; each run calls its performDelete.
 */
package com.miui.fenrimex.autotask;

public final class TaskRunnable
implements Runnable {
    public final DeleteClickListener target;

    public TaskRunnable(DeleteClickListener deleteClickListener) {
        this.target = deleteClickListener;
    }

    @Override
    public final void run() {
        this.target.performDelete();
    }
}
