/*
 * Delayed task that scheduleReset in ApplockPatternLayout posts to clear the lock pattern grid.
 */
package com.miui.applicationlock.widget;

public final class ResetPatternRunnable implements Runnable {
    public final ApplockPatternLayout layout;

    public ResetPatternRunnable(ApplockPatternLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        ApplockPatternLayout.resetPatternView(this.layout);
    }
}
