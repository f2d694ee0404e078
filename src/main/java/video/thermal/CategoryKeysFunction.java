/*
 * Wraps ToolItemProvider.categoryKeys as a one-argument function, so that each menu section can be
 * mapped to its list of report keys.
 */
package video.thermal;

import kotlin.jvm.functions.Function1;
import videobox.toolbar.ToolContainerItem;

public final class CategoryKeysFunction implements Function1 {
    public CategoryKeysFunction() {
    }

    @Override
    public final Object invoke(Object obj) {
        return ToolItemProvider.categoryKeys((ToolContainerItem) obj);
    }
}
