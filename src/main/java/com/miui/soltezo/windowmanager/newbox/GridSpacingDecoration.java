/*
 * Gives a two-column grid an even gutter: the left column gets half the spacing on its right, the
 * right column gets half on its left, and every item from the third on gets the full spacing above
 * it.
 */
package com.miui.soltezo.windowmanager.newbox;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.miui.securitycenter.R;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public GridSpacingDecoration(Context context) {
        spacing = context.getResources().getDimensionPixelOffset(R.dimen.grid_spacing_decoration_spacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter() == null) {
            return;
        } else if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }

        // The adapter must be a PerformanceFunctionAdapter, since it is cast here after only a
        // null check.
        if (((soltezo.ui.PerformanceFunctionAdapter) parent.getAdapter()).getItemCount() == 0) {
            return;
        }

        int position = parent.getChildAdapterPosition(view);
        int column = position % 2;

        outRect.left = (column == 1) ? spacing / 2 : 0;
        outRect.right = (column == 0) ? spacing / 2 : 0;

        // Positions 0 and 1 form the first row, so they get no top spacing.
        if (position >= 2) {
            outRect.top = spacing;
        }
    }
}
