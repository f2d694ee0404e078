/*
 * When run, it calls PickupView.refreshAdapter for the view it was built with, so posting it
 * delays the refresh.
 */
package options;

import com.miui.soltezo.beauty.conversation.view.PickupView;

/**
 * Posted by PickupView after a switch row changes, so its list is refreshed once the click has
 * been handled.
 */
public final class NotifyAdapterRunnable implements Runnable {
    /**
     * The view whose list is refreshed.
     */
    private final PickupView view;

    public NotifyAdapterRunnable(PickupView view) {
        this.view = view;
    }

    @Override
    public void run() {
        PickupView.refreshAdapter(this.view);
    }
}
