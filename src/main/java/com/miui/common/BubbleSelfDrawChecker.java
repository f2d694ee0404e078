/*
 * True only when both checks hold; isSupportPin is asked first, so isLegacySdk runs only when
 * pinning is supported.
 */
package com.miui.common;

import com.miui.bubbles.utils.MiuiFreeFormManagerWrapper;

/**
 * Whether this app draws the bubbles itself (its bubble remote service runs): pinning is
 * supported and the system is on the legacy SDK. Otherwise the system draws them.
 */
public class BubbleSelfDrawChecker {

    public static boolean isEnabled() {
        return MiuiFreeFormManagerWrapper.isSupportPin() && MiuiVersionUtils.isLegacySdk();
    }
}
