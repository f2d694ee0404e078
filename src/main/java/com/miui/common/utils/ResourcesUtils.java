/*
 * Reads a float resource by its id from the given Resources object.
 */
package com.miui.common.utils;

import android.content.res.Resources;

public abstract class ResourcesUtils {
    public static float getResourceFloat(Resources resources, int i) {
        return resources.getFloat(i);
    }
}
