package com.miui.soltezo.aihelper;

import java.util.Map;

/**
 * Captures params and flag for a deferred trackFlaggedMapEvent call.
 */
public final class BuryPointMapFlagFunction2 implements Ya.a_2 {
    public final boolean flag;
    public final Map params;

    public BuryPointMapFlagFunction2(Map params, boolean flag) {
        this.params = params;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        return GameToolBox2BuryPoint.trackFlaggedMapEvent(this.params, this.flag);
    }
}
