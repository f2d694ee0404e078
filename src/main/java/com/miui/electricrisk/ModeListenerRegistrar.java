package com.miui.electricrisk;

import android.media.AudioManager;

import java.util.concurrent.Executor;

/**
 * Registers an audio mode change listener on the given AudioManager, with callbacks run on the
 * supplied executor.
 */
public abstract class ModeListenerRegistrar {
    public static void addModeListener(final AudioManager audioManager, final Executor executor, final AudioManager.OnModeChangedListener audioModeListener) {
        audioManager.addOnModeChangedListener(executor, audioModeListener);
    }
}
