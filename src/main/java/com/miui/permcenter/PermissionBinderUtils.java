/*
 * Keeps one process-wide Binder, created when the class loads, so every caller passes the same
 * IBinder token.
 */
package com.miui.permcenter;

import android.os.Binder;
import android.os.IBinder;

/** The one token the permission center holds its app-op user restrictions under. */
public final class PermissionBinderUtils {
    private static final IBinder BINDER = new Binder();

    private PermissionBinderUtils() {
    }

    public static IBinder getBinder() {
        return BINDER;
    }
}
