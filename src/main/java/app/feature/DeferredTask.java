/*
 * Runnable that calls runDeferred on the ListCallbackHandler it was given, so that call can be
 * posted or scheduled.
 */
package app.feature;

public final class DeferredTask implements Runnable {
    public DeferredTask(ListCallbackHandler listCallbackHandler) {
        this.owner = listCallbackHandler;
    }

    @Override
    public final void run() {
        this.owner.runDeferred();
    }

    public final ListCallbackHandler owner;
}
