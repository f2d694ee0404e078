/*
 * Captures a listener and an ad id and, when run, forwards them to
 * ActiveRepositoryListener.dispatchRemoved, so the call can be posted to any executor.
 */
package app.soltezo.active;

final class RemoveRunnable implements Runnable {
    private final ActiveRepositoryListener task;
    private final String adId;

    RemoveRunnable(ActiveRepositoryListener task, String adId) {
        this.task = task;
        this.adId = adId;
    }

    @Override
    public final void run() {
        ActiveRepositoryListener.dispatchRemoved(task, adId);
    }
}
