/*
 * Calls MiuiFreeFormManager methods that may be absent, turning a NoSuchMethodError into a
 * fallback result.
 */
package com.miui.bubbles.utils;

import java.util.List;

import miui.app.MiuiFreeFormManager;

public class MiuiFreeFormManagerWrapper {
    /**
     * Returns null, not an empty list, when the method is missing, so callers must check for null.
     */
    public static List<MiuiFreeFormManager.MiuiFreeFormStackInfo> getAllPinedFreeFormStackInfosOnDisplay(int i) {
        try {
            return MiuiFreeFormManager.getAllPinedFreeFormStackInfosOnDisplay(i);
        } catch (NoSuchMethodError unused) {
            return null;
        }
    }

    public static boolean isSupportPin() {
        try {
            return MiuiFreeFormManager.isSupportPin();
        } catch (NoSuchMethodError unused) {
            return false;
        }
    }
}
