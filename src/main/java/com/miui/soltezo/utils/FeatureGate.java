/*
 * Holds process-wide feature switches: each gate ANDs a static flag, true at class load and
 * changed only by its setter, with a live check from the game service cache or the network
 * utility.
 */
package com.miui.soltezo.utils;

import com.miui.soltezo.aihelper.GameServiceResourceCache;
import com.miui.networkassistant.utils.PrivacyDeclareAndAllowNetworkUtil;
import com.miui.securitycenter.Application;

public abstract class FeatureGate {
    private static boolean aiHelperEnabled;
    private static boolean networkAllowed;

    static {
        aiHelperEnabled = true;
        networkAllowed = true;
    }

    public static boolean canUseAiHelper() {
        // With the flag false, the cache is never queried; a version code of zero or less also
        // closes the gate.
        return aiHelperEnabled
                && GameServiceResourceCache.getGameServiceVersionCode(Application.getInstance()) > 0
                && GameServiceResourceCache.isGameAiSupported();
    }

    public static boolean isNetworkAllowed() {
        // Clearing the flag blocks network use; setting it cannot override the utility's refusal.
        return networkAllowed && PrivacyDeclareAndAllowNetworkUtil.isAllowNetwork();
    }

    /** Gate of the cloud no-ratio game list (PriviTorManager); no cloud switch for it reaches this build, so it is on. */
    public static boolean isEnabled() {
        return true;
    }

    public static void setAiHelperEnabled(boolean enabled) {
        aiHelperEnabled = enabled;
    }

    public static void setNetworkAllowed(boolean allowed) {
        networkAllowed = allowed;
    }
}
