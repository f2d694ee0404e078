package decoration;

import com.miui.networkassistant.ui.widget.GridSpacesItemDecoration;

/**
 * Even spacing between the cells of a grid; with includeEdge the outer edges get the same spacing,
 * otherwise only the gaps between cells do. The spacing is GridSpacesItemDecoration's, which reads
 * the span count from the grid's layout manager, the one spanCount is taken from.
 */
public class GridSpacingItemDecoration extends GridSpacesItemDecoration {

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        super(spacing, includeEdge);
    }
}
