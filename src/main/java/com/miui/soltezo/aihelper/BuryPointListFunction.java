package com.miui.soltezo.aihelper;

import java.util.List;

/**
 * Captures items so trackListEvent runs only when this is invoked.
 */
public final class BuryPointListFunction implements Ya.a_2 {
    public final List items;

    public BuryPointListFunction(List items) {
        this.items = items;
    }

    @Override
    public final Object invoke() {
        return GameToolBox2BuryPoint.trackListEvent(this.items);
    }
}
