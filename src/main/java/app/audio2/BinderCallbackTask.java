/*
 * Wraps a binder in a Runnable; running it passes that binder to
 * ConversationUiHelper.BinderCallbacks.onBinderReceived.
 */
package app.audio2;

import android.os.IBinder;

public final class BinderCallbackTask implements Runnable {
    public final IBinder binder;

    public BinderCallbackTask(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final void run() {
        ConversationUiHelper.BinderCallbacks.onBinderReceived(this.binder);
    }
}
