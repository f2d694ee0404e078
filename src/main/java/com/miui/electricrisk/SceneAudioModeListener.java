package com.miui.electricrisk;

import android.media.AudioManager;

import java.util.concurrent.atomic.AtomicReference;

import kotlinx.coroutines.channels.ProducerScope;

/**
 * Forwards each mode change, together with the captured service, manager, channel and shared
 * pendingRef, to AiGuardSceneService.onModeChanged. Every callback sees the same pendingRef.
 */
public final class SceneAudioModeListener implements AudioManager.OnModeChangedListener {
    public final AudioManager audioManager;
    public final ProducerScope producer;
    public final AtomicReference pendingRef;
    public final AiGuardSceneService service;

    public SceneAudioModeListener(AiGuardSceneService aiGuardSceneService, AudioManager audioManager, AtomicReference pendingRef, ProducerScope producer) {
        this.service = aiGuardSceneService;
        this.audioManager = audioManager;
        this.pendingRef = pendingRef;
        this.producer = producer;
    }

    @Override // android.media.AudioManager.OnModeChangedListener
    public final void onModeChanged(int mode) {
        AiGuardSceneService.onModeChanged(this.service, this.audioManager, this.pendingRef, this.producer, mode);
    }
}
