package video.thermal;

import videobox.toolbar.ToolContainerItem;

/**
 * Yields a container's section keys, as ToolItemProvider.sectionKeys builds them.
 */
public final class CategoryKeysFunction implements Ya.l_2 {
    public CategoryKeysFunction() {
    }

    @Override
    public final Object invoke(Object obj) {
        return ToolItemProvider.categoryKeys((ToolContainerItem) obj);
    }
}
