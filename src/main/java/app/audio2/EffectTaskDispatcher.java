package app.audio2;

public final class EffectTaskDispatcher implements Runnable {
    public final HeadsetServiceConnection effectTask;

    /**
     * Lets the bonded-device query be posted as a Runnable for the given connection.
     */
    public EffectTaskDispatcher(HeadsetServiceConnection headsetServiceConnection) {
        this.effectTask = headsetServiceConnection;
    }

    @Override
    public final void run() {
        HeadsetServiceConnection.runQuery(this.effectTask);
    }
}
