/*
 * Decides from the build flag alone whether the voice-changer terms prompt comes before the pane:
 * yes on builds not flagged international.
 */
package com.miui.soltezo.utils;

import android.content.Context;

import miui.os.Build;

/**
 * The voice changer of the game toolbox is run by the Xunyou service on domestic builds; there the
 * user is asked to accept its terms before the pane opens.
 */
public class VoiceChangeSupport {

    public static boolean needsPrompt(Context context) {
        return !Build.IS_INTERNATIONAL_BUILD;
    }
}
