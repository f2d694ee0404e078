/*
 * An OFF-mode option tied to the denoise setting of ConversationManager; it starts enabled only
 * while no headset is connected, because true XOR the headset state is its negation.
 */
package app.effect.model;

import conversation.ConversationManager;
import app.audio2.CallAudioUtils;

public class NoiseEffectModel extends DenoiseConfig {
    public NoiseEffectModel(int id, String descRes) {
        super(id, descRes, DenoiseMode.OFF, false);
        setEnabledFlag(true ^ CallAudioUtils.isHeadsetConnected());
    }

    @Override
    public boolean isSupported() {
        return ConversationManager.isDenoiseEnabled();
    }

    @Override
    public void applyState(boolean enabled) {
        ConversationManager.getInstance().setDenoiseEnabled(enabled);
    }
}
