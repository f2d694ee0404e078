/*
 * Runnable that calls DockStatusReceiver.runPredictUpdate, which reaches the private handler
 * calling owner.updatePredictList.
 */
package dock.edit.ui;

public final class PredictListTask implements Runnable {
    public final DockStatusReceiver receiver;

    public PredictListTask(DockStatusReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        DockStatusReceiver.runPredictUpdate(receiver);
    }
}
