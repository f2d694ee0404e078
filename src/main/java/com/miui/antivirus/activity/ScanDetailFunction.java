package com.miui.antivirus.activity;

import kotlin.jvm.functions.Function2;
import java.util.function.BiFunction;

/**
 * Adapts a Function2 to BiFunction by passing both arguments to VirusSecurityCheck.invokeCollectBlock
 * unchanged.
 */
public final class ScanDetailFunction implements BiFunction {
    public final Function2 checker;

    public ScanDetailFunction(Function2 checker) {
        this.checker = checker;
    }

    @Override
    public final Object apply(Object first, Object second) {
        return VirusSecurityCheck.invokeCollectBlock(this.checker, first, second);
    }
}
