/*
 * Declares one conversion method and a shared MMI_TRANSFORMER constant, created when the interface
 * is first initialised.
 */
package com.miui.earthquakewarning;

/**
 * Turns a raw earthquake intensity into the value shown; MMI_TRANSFORMER gives the MMI level.
 */
public interface IntensityTransformer {
    IntensityTransformer MMI_TRANSFORMER = new MmiTransformer();

    Number transform(Number input);
}
