/*
 * Forwards each onToggle value from the DismissCallback to setChecked on the wrapped
 * ConversationFeatureButton, so the button's checked state follows the toggle.
 */
package app.effect.model;

import app.callback.DismissCallback;

public final class EffectToggleCallback implements DismissCallback {

    public final ConversationFeatureButton session;

    public EffectToggleCallback(ConversationFeatureButton session) {
        this.session = session;
    }

    @Override
    public final void onToggle(boolean checked) {
        this.session.setChecked(checked);
    }
}
