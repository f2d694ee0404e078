/*
 * ActionCallback that keeps a controller, a ConversationFeatureButton and a position fixed at
 * construction; each execute asks the controller to refreshLightItem for that same item and
 * position.
 */
package conversation2;

import app.callback.ActionCallback;
import app.effect.model.ConversationFeatureButton;

public final class RefreshAction implements ActionCallback {
    public final ConversationViewAdapter controller;
    public final ConversationFeatureButton item;
    public final int position;

    public RefreshAction(ConversationViewAdapter controller, ConversationFeatureButton button, int position) {
        this.controller = controller;
        this.item = button;
        this.position = position;
    }

    @Override
    public final void execute() {
        this.controller.refreshLightItem(this.item, this.position);
    }
}
