/*
 * Wraps ToolItemProvider.srsItemName as a one-argument function. Arguments must be SrsItem
 * instances, and each item's effect id gives its key.
 */
package video.thermal;

import kotlin.jvm.functions.Function1;
import videobox.toolbar.ToolboxItem;

public final class SrsPremiumNameFunction implements Function1 {
    public SrsPremiumNameFunction() {
    }

    @Override
    public final Object invoke(Object obj) {
        return ToolItemProvider.srsItemName((ToolboxItem) obj);
    }
}
