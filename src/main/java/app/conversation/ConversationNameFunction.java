/*
 * Kotlin one-argument function that maps a ToolboxButton to its type name.
 */
package app.conversation;

import kotlin.jvm.functions.Function1;

import videobox.toolbar.ToolboxButton;

public final class ConversationNameFunction implements Function1 {

    @Override
    public final Object invoke(Object item) {
        // Arguments that are not a ToolboxButton throw ClassCastException here.
        return ConversationItemRepository.getTypeName((ToolboxButton) item);
    }
}
