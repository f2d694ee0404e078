package com.miui.electricrisk;

import functions.NoArgFunction;

/**
 * Deferred cleanup: calling invoke unregisters the VoIP record receiver from the stored service.
 */
public final class SceneServiceSupplier implements NoArgFunction {
    public final VoipRecordStateReceiver receiver;
    public final AiGuardSceneService service;

    public SceneServiceSupplier(AiGuardSceneService voipVideoCallCheck, VoipRecordStateReceiver receiver) {
        this.service = voipVideoCallCheck;
        this.receiver = receiver;
    }

    @Override // functions.NoArgFunction
    public final Object invoke() {
        return VoipRecordStateCollector.unregisterReceiver(this.service, this.receiver);
    }
}
