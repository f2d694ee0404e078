/*
 * Item decoration that sets spacing offsets for RecyclerView grids. For a GridLayoutManager it
 * derives the item's column from its adapter position and the column count for its span size, then
 * splits spacing between left and right so every column keeps equal width, adding outer spacing
 * when includeEdge is set. For a StaggeredGridLayoutManager it puts half the spacing on one side
 * according to the span index, plus a full gap below.
 */
package app.ui.misc;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    // parameters
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    private boolean bigFirstRow;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            int spanSize = ((GridLayoutManager) lm).getSpanSizeLookup().getSpanSize(position), columns = spanCount / spanSize;
            int column = position % columns;

            if (includeEdge) {
                // With spacing 30 and 3 columns, column 0 gets left 30 and right 10, column 1 gets
                // 20 and 20, and column 2 gets 10 and 30, so each totals 40.
                outRect.left = spacing - column * spacing / columns;
                outRect.right = (column + 1) * spacing / columns;

                if (position < columns) {
                    outRect.top = spacing;
                }
                outRect.bottom = spanSize == 1 && bigFirstRow ? spacing * 2 : spacing;
            } else {
                // Same example without edges: 0 and 20, 10 and 10, 20 and 0, each totalling 20.
                outRect.left = column * spacing / columns;
                outRect.right = spacing - (column + 1) * spacing / columns;
                if (position >= columns) {
                    outRect.top = spanSize == 1 && bigFirstRow ? spacing * 2 : spacing;
                }
            }
        } else if (lm instanceof StaggeredGridLayoutManager) {
            if (((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex() == 1) {
                outRect.left = spacing / 2;
            } else {
                outRect.right = spacing / 2;
            }
            outRect.bottom = spacing;
        }
    }
}
