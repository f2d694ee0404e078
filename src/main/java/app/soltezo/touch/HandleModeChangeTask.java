package app.soltezo.touch;

import com.miui.soltezo.ui.touch.AdvTouchDelegate;

/**
 * Fixes the mode at construction and hands it to the save dispatcher when run.
 */
public final class HandleModeChangeTask implements Runnable {
    public final AdvTouchDelegate settings;
    public final int mode;

    public HandleModeChangeTask(final AdvTouchDelegate settings, final int mode) {
        this.settings = settings;
        this.mode = mode;
    }

    @Override
    public final void run() {
        AdvTouchDelegate.dispatchSaveTouchMode(this.settings, this.mode);
    }
}
