/*
 * Forwards to Context.registerReceiver with a permission, handler and flags, and returns that
 * call's result: the first matching sticky Intent, or null.
 */
package com.xiaomi.onetrack.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

public abstract class ReceiverUtils {
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler handler, int flags) {
        return context.registerReceiver(receiver, filter, broadcastPermission, handler, flags);
    }
}
