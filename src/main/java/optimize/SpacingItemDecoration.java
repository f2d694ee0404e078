/*
 * Gives every row of a RecyclerView the same top gap, the first row included.
 */
package optimize;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves the given spacing, in pixels, above every item of a list.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the top is set; RecyclerView clears the rect before each call, so the other sides
        // stay 0.
        outRect.top = spacing;
    }
}
