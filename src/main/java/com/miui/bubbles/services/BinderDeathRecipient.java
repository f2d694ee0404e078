/*
 * Forwards binder death to a BubbleRemoteServicesComponent: each instance pairs a target with one
 * ComponentName, and binderDied passes that name to target.notifyBinderDied so the target knows
 * which connection was lost.
 */
package com.miui.bubbles.services;

import android.content.ComponentName;
import android.os.IBinder;

public final class BinderDeathRecipient implements IBinder.DeathRecipient {
    public final BubbleRemoteService.BubbleRemoteServicesComponent target;
    public final ComponentName componentName;

    public BinderDeathRecipient(
            BubbleRemoteService.BubbleRemoteServicesComponent target,
            ComponentName componentName) {
        this.target = target;
        this.componentName = componentName;
    }

    @Override
    public final void binderDied() {
        target.notifyBinderDied(componentName);
    }
}
