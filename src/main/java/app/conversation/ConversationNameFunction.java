package app.conversation;

import Ya.l_2;

import videobox.toolbar.ToolboxButton;

public final class ConversationNameFunction implements l_2 {

    @Override
    public final Object invoke(Object item) {
        // Every item must be a ToolboxButton, or the cast throws.
        return PickupController.getTypeName((ToolboxButton) item);
    }
}
