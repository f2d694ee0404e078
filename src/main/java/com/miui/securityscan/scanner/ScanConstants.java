/*
 * Lazily created singleton that answers two questions by asking elsewhere on each call: the AI
 * guard setting, read through the content resolver, and whether ScoreManager has finished a scan.
 */
package com.miui.securityscan.scanner;

import android.content.Context;

import melveNo.AiGuardSettings;

/**
 * The scan's mode and state: whether the AI guard scores the phone, and whether a scan has
 * finished.
 */
public class ScanConstants {
    public enum ScanState {
        NORMAL
    }

    private static ScanConstants instance;
    private final Context context;

    private ScanConstants(Context context) {
        // The application context is kept instead of the caller's, so the singleton holds no
        // activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two first calls cannot create two instances; the context passed on later
     * calls is ignored.
     */
    public static synchronized ScanConstants getInstance(Context context) {
        if (instance == null) {
            instance = new ScanConstants(context);
        }
        return instance;
    }

    public boolean isEnabled() {
        return AiGuardSettings.isEnabled(context.getContentResolver());
    }

    public boolean isScanFinished() {
        return ScoreManager.getInstance().hasScanned();
    }
}
