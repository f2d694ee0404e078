/*
 * A Runnable that carries a manager and a request onto the scheduler and, when run, hands the
 * request to the manager's detection handler.
 */
package app.touch;

import request.TrustRequest;

public final class SimulatedTouchTask implements Runnable {
    public final SimulatedTouchManager manager;
    public final TrustRequest request;

    public SimulatedTouchTask(SimulatedTouchManager manager, TrustRequest request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public final void run() {
        SimulatedTouchManager.runDetectTask(this.manager, this.request);
    }
}
