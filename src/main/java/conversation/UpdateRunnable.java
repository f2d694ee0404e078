/*
 * Captures a ConversationInfo, a ConversationFeatureButton, its position and an enabled flag. On
 * run it passes all four unchanged to ConversationInfo.reportItemClick, so the click report can be
 * queued and run later.
 */
package conversation;

import app.effect.model.ConversationFeatureButton;

public final class UpdateRunnable implements Runnable {
    public final ConversationInfo owner;
    public final ConversationFeatureButton item;
    public final int position;
    public final boolean enabled;

    public UpdateRunnable(ConversationInfo owner, ConversationFeatureButton item, int position, boolean enabled) {
        this.owner = owner;
        this.item = item;
        this.position = position;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        ConversationInfo.reportItemClick(owner, item, position, enabled);
    }
}
