/*
 * Wraps the unregistering of one broadcast receiver from the scene service as a no-argument
 * function, so a caller can keep this cleanup step and run it later.
 */
package com.miui.electricrisk;

import android.content.BroadcastReceiver;

import functions.NoArgFunction;
import kotlin.Unit;

public final class SceneServiceSupplier implements NoArgFunction {
    public final BroadcastReceiver receiver;
    public final AiGuardSceneService service;

    public SceneServiceSupplier(AiGuardSceneService voipVideoCallCheck, BroadcastReceiver receiver) {
        this.service = voipVideoCallCheck;
        this.receiver = receiver;
    }

    @Override // functions.NoArgFunction
    public final Object invoke() {
        // Unregistering a receiver that is not currently registered makes the Context throw
        // IllegalArgumentException.
        this.service.unregisterReceiver(this.receiver);
        return Unit.INSTANCE;
    }
}
