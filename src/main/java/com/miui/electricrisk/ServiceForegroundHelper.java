/*
 * Starts a service in the foreground through the given scene service and returns its component
 * name.
 */
package com.miui.electricrisk;

import android.content.ComponentName;
import android.content.Intent;

public abstract class ServiceForegroundHelper {
    public static ComponentName startForeground(final AiGuardSceneService serviceCheckVideoCall, final Intent intent) {
        return serviceCheckVideoCall.startForegroundService(intent);
    }
}
