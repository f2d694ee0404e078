/*
 * Adapts a name function into a Kotlin Function1 over toolbox items by delegating to
 * ToolItemProvider.invokeName.
 */
package video.thermal;

import kotlin.jvm.functions.Function1;

import videobox.toolbar.ToolboxItem;

/**
 * Maps a toolbox item to its report name through the given name function; a failing function gives
 * null.
 */
public final class ItemMapper implements Function1 {
    public final Function1 nameFunction;

    public ItemMapper(Function1 nameFunction) {
        this.nameFunction = nameFunction;
    }

    @Override
    public final Object invoke(Object obj) {
        // The cast throws ClassCastException for any argument that is not a ToolboxItem.
        return ToolItemProvider.invokeName(this.nameFunction, (ToolboxItem) obj);
    }
}
