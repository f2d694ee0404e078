/*
 * True only when both checks hold: the build is not the international one, and DeviceLevelUtils
 * reports low memory. Either check alone gives false.
 */
package app.shield;

import com.miui.common.utils.DeviceLevelUtils;

import miui.os.Build;

/**
 * Device tiers the game turbo panel treats differently: China builds on low-memory (middle and
 * lite) devices get the reduced panel.
 */
public final class GtbSupport {
    private GtbSupport() {
    }

    public static boolean isMiddleAndLiteCnDevice() {
        return !Build.IS_INTERNATIONAL_BUILD && DeviceLevelUtils.isLowMemoryDevice();
    }
}
