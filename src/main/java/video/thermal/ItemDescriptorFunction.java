/*
 * Predicate that returns a ToolboxItem's isEnabled() as a boxed Boolean. publishList uses it to
 * keep only enabled items.
 */
package video.thermal;

import kotlin.jvm.functions.Function1;
import videobox.toolbar.ToolboxItem;

public final class ItemDescriptorFunction implements Function1 {
    public ItemDescriptorFunction() {
    }

    @Override
    public final Object invoke(Object obj) {
        return Boolean.valueOf(((ToolboxItem) obj).isEnabled());
    }
}
