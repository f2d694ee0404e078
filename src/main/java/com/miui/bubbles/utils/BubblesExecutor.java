/*
 * Runs tasks on a Handler's thread, inline when already on that thread and posted otherwise.
 */
package com.miui.bubbles.utils;

import android.os.Handler;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public class BubblesExecutor implements Executor {
    private final Handler mHandler;

    public BubblesExecutor(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void execute(@NonNull Runnable runnable) {
        if (this.mHandler.getLooper().isCurrentThread()) {
            runnable.run();
        } else {
            this.mHandler.post(runnable);
        }
    }

    /**
     * Only posted tasks can be removed; a task already run inline was never queued.
     */
    public void removeCallbacks(Runnable runnable) {
        this.mHandler.removeCallbacks(runnable);
    }
}
