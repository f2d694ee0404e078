/*
 * Runnable wrapper that calls runPendingTask on the frame it was built with, on whichever thread
 * runs it.
 */
package app.optimize;

import com.miui.securityscan.ui.main.MainContentFrame;

public final class MainContentRunnable implements Runnable {
    public final MainContentFrame frame;

    public MainContentRunnable(MainContentFrame mainContentFrame) {
        this.frame = mainContentFrame;
    }

    @Override
    public final void run() {
        this.frame.runPendingTask();
    }
}
