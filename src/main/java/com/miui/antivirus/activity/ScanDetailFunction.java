package com.miui.antivirus.activity;

import java.util.function.BiFunction;

/**
 * Adapts a Ya.p_2 to BiFunction by passing both arguments to VirusSecurityCheck.invokeCollectBlock
 * unchanged.
 */
public final class ScanDetailFunction implements BiFunction {
    public final Ya.p_2 checker;

    public ScanDetailFunction(Ya.p_2 checker) {
        this.checker = checker;
    }

    @Override
    public final Object apply(Object first, Object second) {
        return VirusSecurityCheck.invokeCollectBlock(this.checker, first, second);
    }
}
