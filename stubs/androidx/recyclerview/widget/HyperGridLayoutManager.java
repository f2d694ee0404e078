// Stand-in for the maker's androidx.recyclerview.widget.HyperGridLayoutManager (a self-sizing grid), written from its callers in this tree.
package androidx.recyclerview.widget;

import android.content.Context;

/** A grid that fits as many columns of the given item width, with the given gaps, as the width allows. */
public class HyperGridLayoutManager extends GridLayoutManager {
    private int rowGap;
    private int columnGap;
    private int itemWidth;

    public HyperGridLayoutManager(Context context, int spanCount) {
        super(context, Math.max(1, spanCount));
    }

    /** The gap between rows. */
    public void V(int gap) {
        rowGap = gap;
    }

    /** The least gap between columns. */
    public void X(int gap) {
        columnGap = gap;
    }

    /** The width of one item. */
    public void W(int width) {
        itemWidth = width;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (itemWidth > 0 && width > 0) {
            setSpanCount(Math.max(1, (width + columnGap) / (itemWidth + columnGap)));
        }
        super.onLayoutChildren(recycler, state);
    }
}
