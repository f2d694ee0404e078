package video.thermal;

import videobox.toolbar.ToolboxItem;

/**
 * Lets a Dolby item's function key be passed around as a function.
 */
public final class DolbyNameFunction implements Ya.l_2 {
    public DolbyNameFunction() {
    }

    @Override
    public final Object invoke(Object obj) {
        return ToolItemProvider.dolbyItemName((ToolboxItem) obj);
    }
}
