package video.thermal;

import videobox.toolbar.ToolboxItem;

/**
 * Lets an advanced item's function key be passed around as a function.
 */
public final class AdvancedNameFunction implements Ya.l_2 {
    public AdvancedNameFunction() {
    }

    @Override
    public final Object invoke(Object obj) {
        return ToolItemProvider.advancedItemName((ToolboxItem) obj);
    }
}
