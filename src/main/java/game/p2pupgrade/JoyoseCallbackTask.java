/*
 * Binds one callback's values at construction, so later callbacks can't change what a queued task
 * delivers.
 */
package game.p2pupgrade;

/** Hands one Joyose callback (its type and data) to the receiver off the broadcast thread. */
public final class JoyoseCallbackTask implements Runnable {
    private final JoyoseCallbackReceiver receiver;
    private final int type;
    private final String data;

    public JoyoseCallbackTask(JoyoseCallbackReceiver receiver, int type, String data) {
        this.receiver = receiver;
        this.type = type;
        this.data = data;
    }

    @Override
    public void run() {
        // Calls the static dispatchCallback with the held receiver rather than a method on it.
        JoyoseCallbackReceiver.dispatchCallback(receiver, type, data);
    }
}
