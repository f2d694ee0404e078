/*
 * Wraps an ActiveWindowManager so that, when run on a scheduler thread, it calls
 * unregisterCallbackFor on it; refreshManager posts it.
 */
package app.soltezo.active;

final class ActiveManagerRunnable implements Runnable {
    private final ActiveWindowManager manager;

    ActiveManagerRunnable(ActiveWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        ActiveWindowManager.unregisterCallbackFor(manager);
    }
}
