/*
 * isNeedSecurityShare is true when HideSettings reports that location hiding or camera hiding is
 * on; the cloud check returns at once.
 */
package com.miui.networkassistant.zman;

import android.content.Context;

import zmansettings.HideSettings;

/** Share protection runs while either of its switches is on. */
public final class ZmanHelper {
    private ZmanHelper() {
    }

    public static boolean isNeedSecurityShare(Context context) {
        return HideSettings.isHideLocation(context) || HideSettings.isHideCamera(context);
    }

    /** Cloud stand-in: this build has no cloud rule service, so there is nothing to fetch. */
    public static void checkZmanCloudDataAsync(Context context) {
    }
}
