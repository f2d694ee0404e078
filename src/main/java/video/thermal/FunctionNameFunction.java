/*
 * Maps a ToolboxButton to the enum name of its feature in lower case, through
 * ToolItemProvider.functionName, for use in collection map calls.
 */
package video.thermal;

import kotlin.jvm.functions.Function1;
import videobox.toolbar.ToolboxButton;

public final class FunctionNameFunction implements Function1 {
    public FunctionNameFunction() {
    }

    @Override
    public final Object invoke(Object obj) {
        return ToolItemProvider.functionName((ToolboxButton) obj);
    }
}
