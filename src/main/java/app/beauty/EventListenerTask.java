/*
 * A stateless Runnable that calls BeautyUtils.refreshTargetApps on whichever thread runs it.
 */
package app.beauty;

/**
 * Rebuilds the beauty target app tables and tells the activity monitor they changed.
 */
public final class EventListenerTask implements Runnable {
    @Override
    public final void run() {
        BeautyUtils.refreshTargetApps();
    }
}
