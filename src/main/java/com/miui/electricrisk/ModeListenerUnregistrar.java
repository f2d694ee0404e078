package com.miui.electricrisk;

import android.media.AudioManager;

/**
 * Removes one audio mode change listener from the given AudioManager.
 */
public abstract class ModeListenerUnregistrar {
    public static void removeModeListener(final AudioManager audioManager, final AudioManager.OnModeChangedListener audioModeListener) {
        audioManager.removeOnModeChangedListener(audioModeListener);
    }
}
