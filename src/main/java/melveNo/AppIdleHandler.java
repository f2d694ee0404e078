/*
 * Idle callback that forwards to the static Application.handleQueueIdle with its stored
 * Application.
 */
package melveNo;

import android.os.MessageQueue;

import com.miui.securitycenter.Application;

public final class AppIdleHandler implements MessageQueue.IdleHandler {
    public final Application application;

    public AppIdleHandler(Application application) {
        this.application = application;
    }

    @Override
    public final boolean queueIdle() {
        // Returning true keeps this handler registered on the queue; false removes it after this
        // call.
        return Application.handleQueueIdle(this.application);
    }
}
