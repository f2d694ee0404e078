package video.thermal;

import videobox.toolbar.ToolboxItem;

/**
 * Yields the item's enabled flag, boxed as a Boolean.
 */
public final class ItemDescriptorFunction implements Ya.l_2 {
    public ItemDescriptorFunction() {
    }

    @Override
    public final Object invoke(Object obj) {
        return Boolean.valueOf(((ToolboxItem) obj).isEnabled());
    }
}
