/*
 * Handler base whose handleMessage ignores every message. Its helpers obtain a message from what
 * and obj and send it either now or after a delay in milliseconds.
 */
package com.miui.common.tools;

import android.os.Handler;
import android.os.Message;

public abstract class DelayedHandler extends Handler {
    @Override // android.os.Handler
    public void handleMessage(Message msg) {
    }

    public void postMessage(int what, Object arg) {
        sendMessage(obtainMessage(what, arg));
    }

    public void postMessageDelayed(int what, Object arg, int after) {
        sendMessageDelayed(obtainMessage(what, arg), after);
    }
}
