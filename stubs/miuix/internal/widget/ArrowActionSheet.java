// Stand-in for the maker's miuix ArrowActionSheet (holds the arrow placements of an arrow popup panel), written from its callers in this tree.
package miuix.internal.widget;

public class ArrowActionSheet {
    /** Where the arrow sits on the panel. */
    public enum ArrowMode {
        ARROW_TOP_MODE, ARROW_TOP_LEFT_MODE, ARROW_TOP_RIGHT_MODE,
        ARROW_BOTTOM_MODE, ARROW_BOTTOM_LEFT_MODE, ARROW_BOTTOM_RIGHT_MODE,
        ARROW_LEFT_MODE, ARROW_LEFT_TOP_MODE, ARROW_LEFT_BOTTOM_MODE,
        ARROW_RIGHT_MODE, ARROW_RIGHT_TOP_MODE, ARROW_RIGHT_BOTTOM_MODE
    }
}
