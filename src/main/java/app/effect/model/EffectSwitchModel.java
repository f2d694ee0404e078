/*
 * An OFF-mode option that is enabled on creation and whose support check and applied state both go
 * through the speaker denoise setting of ConversationManager.
 */
package app.effect.model;

import conversation.ConversationManager;

public final class EffectSwitchModel extends DenoiseConfig {
    public EffectSwitchModel(int id, String descRes) {
        super(id, descRes, DenoiseMode.OFF, false);
        setEnabledFlag(true);
    }

    @Override
    public boolean isSupported() {
        return ConversationManager.isSpeakerDenoiseEnabled();
    }

    @Override
    public void applyState(boolean enabled) {
        ConversationManager.getInstance().setSpeakerDenoiseEnabled(enabled);
    }
}
