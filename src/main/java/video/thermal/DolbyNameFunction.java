/*
 * Wraps ToolItemProvider.dolbyItemName as a one-argument function. Each argument must be a
 * DolbyModel, or the cast inside it throws.
 */
package video.thermal;

import kotlin.jvm.functions.Function1;
import videobox.toolbar.ToolboxItem;

public final class DolbyNameFunction implements Function1 {
    public DolbyNameFunction() {
    }

    @Override
    public final Object invoke(Object obj) {
        return ToolItemProvider.dolbyItemName((ToolboxItem) obj);
    }
}
