/*
 * Adapts a TrafficSimManager to the MiSimCallBack interface by keeping the manager it was built
 * with.
 */
package com.miui.networkassistant.service.tm;

public final class MiSimEnableCallbackTwo implements TrafficSimManager.MiSimCallBack {
    public final TrafficSimManager definedSimManager;

    public MiSimEnableCallbackTwo(TrafficSimManager trafficSimManager) {
        this.definedSimManager = trafficSimManager;
    }

    @Override
    public final void miSimEnable() {
        // Each call hands that stored manager to the static lambda$checkMiSimEnableState$4.
        TrafficSimManager.lambda$checkMiSimEnableState$4(this.definedSimManager);
    }
}
