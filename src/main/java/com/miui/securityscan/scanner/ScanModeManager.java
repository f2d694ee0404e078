/*
 * Eagerly created singleton reached through Companion.getInstance. Both queries read the AI guard
 * setting afresh on each call, so a change to it shows at once.
 */
package com.miui.securityscan.scanner;

import com.miui.securitycenter.Application;

import melveNo.AiGuardSettings;

/**
 * Which scan the home page runs: the AI guard's, when that is switched on, or the classic item
 * scan.
 */
public class ScanModeManager {
    public static final Companion Companion = new Companion();
    private static final ScanModeManager instance = new ScanModeManager();

    public static final class Companion {
        public ScanModeManager getInstance() {
            return instance;
        }
    }

    public boolean isAiGuardEnabled() {
        return AiGuardSettings.isEnabled(Application.getAppContext().getContentResolver());
    }

    public boolean isAiGuardMode() {
        // Gives the same answer as isAiGuardEnabled.
        return isAiGuardEnabled();
    }
}
