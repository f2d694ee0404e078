/*
 * Implements IntensityTransformer by returning the input Number unchanged, via
 * IntensityTransformers.identity.
 */
package com.miui.earthquakewarning;

/**
 * 原样返回强度的转换
 */
public final class IdentityTransformer implements IntensityTransformer {
    @Override
    public final Number transform(Number input) {
        return IntensityTransformers.identity(input);
    }
}
