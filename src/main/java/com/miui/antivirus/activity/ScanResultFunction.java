package com.miui.antivirus.activity;

import kotlin.jvm.functions.Function2;
import java.util.function.BiFunction;

/**
 * Adapts a Function2 to BiFunction by passing both arguments to VirusSecurityCheck.invokeCheckBlock.
 */
public final class ScanResultFunction implements BiFunction {
    public final Function2 checker;

    public ScanResultFunction(Function2 checker) {
        this.checker = checker;
    }

    @Override
    public final Object apply(Object first, Object second) {
        return VirusSecurityCheck.invokeCheckBlock(this.checker, first, second);
    }
}
