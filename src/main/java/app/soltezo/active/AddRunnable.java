/*
 * Captures a listener and an ad id and, when run, forwards them to
 * ActiveRepositoryListener.dispatchAdded, so the call can be posted to any executor.
 */
package app.soltezo.active;

final class AddRunnable implements Runnable {
    private final ActiveRepositoryListener task;
    private final String adId;

    AddRunnable(ActiveRepositoryListener task, String adId) {
        this.task = task;
        this.adId = adId;
    }

    @Override
    public final void run() {
        ActiveRepositoryListener.dispatchAdded(task, adId);
    }
}
