/*
 * Wraps the removal of one audio mode listener from one AudioManager as a no-argument function, so
 * a caller can hold the cleanup step and run it later.
 */
package com.miui.electricrisk;

import android.media.AudioManager;

import functions.NoArgFunction;
import kotlin.Unit;

public final class AudioModeSupplier implements NoArgFunction {
    public final AudioManager audioManager;
    public final AudioManager.OnModeChangedListener listener;

    public AudioModeSupplier(AudioManager audioManager, AudioManager.OnModeChangedListener audioModeListener) {
        this.audioManager = audioManager;
        this.listener = audioModeListener;
    }

    @Override // functions.NoArgFunction
    public final Object invoke() {
        // Removes only the listener captured at construction, not any other listeners registered
        // on the manager.
        ModeListenerUnregistrar.removeModeListener(this.audioManager, this.listener);
        return Unit.INSTANCE;
    }
}
