// Stand-in for the cross-device SDK's SendResultCallbackTransport, written from its callers in this tree.
package com.xiaomi.continuity.channel;

import java.util.concurrent.Executor;

/** Carries a send's result back to the app's callback on its executor. */
public class SendResultCallbackTransport {
    private final SendResultCallback callback;
    private final Executor executor;

    public SendResultCallbackTransport(SendResultCallback callback, Executor executor) {
        this.callback = callback;
        this.executor = executor;
    }
}
