/*
 * A stateless Runnable that only calls BeautyUtils.loadTargetApps when executed.
 */
package app.beauty;

/**
 * First load of the beauty target app tables, scheduled when BeautyUtils is loaded.
 */
public final class LoadTargetAppsRunnable implements Runnable {
    @Override
    public final void run() {
        BeautyUtils.loadTargetApps();
    }
}
