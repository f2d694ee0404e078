/*
 * Converts intensity to MMI level: rounded, plus one, at most 12.
 */
package com.miui.earthquakewarning;

/**
 * MMI等级转换
 */
public final class MmiTransformer implements IntensityTransformer {
    @Override
    public final Number transform(Number input) {
        // For example, 4.6 rounds to 5 and gives 6, while 11.7 would give 13 and is capped to 12.
        return IntensityTransformers.toMmiLevel(input);
    }
}
