/*
 * Adapts a TrafficSimManager to MiSimCallBack together with a flag and a tips string, all fixed at
 * construction.
 */
package com.miui.networkassistant.service.tm;

public final class MiSimEnableWithArgsCallback implements TrafficSimManager.MiSimCallBack {
    public final TrafficSimManager definedSimManager;
    /**
     * These final fields keep the flag and tips unchanged until the callback fires.
     */
    public final boolean definedOne;
    public final String definedTips;

    public MiSimEnableWithArgsCallback(TrafficSimManager trafficSimManager, boolean flag, String tips) {
        this.definedSimManager = trafficSimManager;
        this.definedOne = flag;
        this.definedTips = tips;
    }

    @Override
    public final void miSimEnable() {
        // Each call passes the manager, flag and tips, in that order, to
        // lambda$checkMiSimEnableState$3.
        TrafficSimManager.lambda$checkMiSimEnableState$3(this.definedSimManager, this.definedOne, this.definedTips);
    }
}
