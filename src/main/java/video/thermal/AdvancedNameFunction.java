/*
 * Adapts ToolItemProvider.advancedItemName to a one-argument function. Each argument must be an
 * AdvancedItem, or the cast inside it throws.
 */
package video.thermal;

import kotlin.jvm.functions.Function1;
import videobox.toolbar.ToolboxItem;

public final class AdvancedNameFunction implements Function1 {
    public AdvancedNameFunction() {
    }

    @Override
    public final Object invoke(Object obj) {
        return ToolItemProvider.advancedItemName((ToolboxItem) obj);
    }
}
