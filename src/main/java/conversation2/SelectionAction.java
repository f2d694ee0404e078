/*
 * ActionCallback that keeps a controller, a ConversationFeatureButton and a position; each execute
 * calls the controller's refreshPickupItem with them, and the pickupSession parameter is stored as
 * that item.
 */
package conversation2;

import app.callback.ActionCallback;
import app.effect.model.ConversationFeatureButton;

public final class SelectionAction implements ActionCallback {
    public final ConversationViewAdapter controller;
    public final ConversationFeatureButton item;
    public final int position;

    public SelectionAction(ConversationViewAdapter controller, ConversationFeatureButton pickupSession, int position) {
        this.controller = controller;
        this.item = pickupSession;
        this.position = position;
    }

    @Override
    public final void execute() {
        this.controller.refreshPickupItem(this.item, this.position);
    }
}
