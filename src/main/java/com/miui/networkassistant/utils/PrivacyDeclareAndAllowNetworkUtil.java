/*
 * Reports whether the network assistant may go online, asking PrivacySettingsUtils on every call
 * rather than storing the answer. The second method writes one info log naming the calling screen
 * when the network is not allowed. It changes no state, so callers must still check isAllowNetwork
 * themselves before going online.
 */
package com.miui.networkassistant.utils;

import android.app.Activity;
import android.util.Log;

import com.miui.common.utils.PrivacySettingsUtils;

/**
 * Whether the network assistant may go online, after the user's privacy choice.
 */
public class PrivacyDeclareAndAllowNetworkUtil {
    private static final String TAG = "PrivacyDeclareAndAllowNetworkUtil";

    public static boolean isAllowNetwork() {
        return PrivacySettingsUtils.isAllowConnectNetwork();
    }

    /** Notes, for a screen that wants the network, that the user has not allowed it. */
    public static void showSecurityCenterAllowNetwork(Activity activity) {
        if (!isAllowNetwork()) {
            Log.i(TAG, "network not allowed for " + activity.getClass().getSimpleName());
        }
    }
}
