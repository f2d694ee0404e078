/*
 * Holds a context and a flag so that ShutDownPasswordUtils.applyPowerOffPassword can run off the
 * caller's thread, as setShutDownPasswordEnabled does when it starts a new thread.
 */
package com.miui.common.utils;

import android.content.Context;

public final class PasswordFlagRunnable implements Runnable {
    public final Context context;
    public final boolean enabled;

    public PasswordFlagRunnable(Context context, boolean z) {
        this.context = context;
        this.enabled = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ShutDownPasswordUtils.applyPowerOffPassword(this.context, this.enabled);
    }
}
