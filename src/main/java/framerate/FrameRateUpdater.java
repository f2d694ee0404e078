/*
 * Wraps the held FrameRateView's refreshStyle call as a Runnable, so it can be passed wherever a
 * task is expected.
 */
package framerate;

import com.miui.gamebooster.framerate.FrameRateView;

public final class FrameRateUpdater implements Runnable {

    public final FrameRateView view;

    public FrameRateUpdater(FrameRateView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.refreshStyle();
    }
}
