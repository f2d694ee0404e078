/*
 * Captures a context and a target state when built and passes both to
 * AudioEffectHelper.switchSpatialAudio when run; the fields are final, so a task always applies
 * the same state.
 */
package app.audio2;

import android.content.Context;

/** Switches the spatial audio effect off the calling thread (AudioEffectHelper.switchSpatialEffect). */
final class SpatialEffectSwitchTask implements Runnable {
    private final Context context;
    private final boolean enabled;

    SpatialEffectSwitchTask(Context context, boolean enabled) {
        this.context = context;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        AudioEffectHelper.switchSpatialAudio(this.context, this.enabled);
    }
}
