/*
 * Sets item spacing for a GridLayoutManager list backed by an AppAdapter. The hot items, counted
 * with the given filter, are laid out in two columns with edge and half-gutter insets, and the
 * items after them get top spacing. Every offset call recounts hot items from the adapter's
 * current list, so a changed list is picked up on the next layout pass.
 */
package com.miui.soltezo.windowmanager.newbox;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.soltezo.model.FunctionItem;

import toolitem.HotItemViewType;

import java.util.List;
import com.miui.securitycenter.R;

public class GameGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int columns = 2;
    private final int maxRows = 4;
    private int horizontalSpacing;
    private int verticalSpacing;
    private int edgeSpacing;
    private HotItemViewType filter;

    public GameGridItemDecoration(Context mContext, HotItemViewType filter) {
        this.filter = filter;
        Resources resources = mContext.getResources();
        horizontalSpacing = resources.getDimensionPixelOffset(R.dimen.game_grid_item_decoration_horizontal_spacing);
        verticalSpacing = resources.getDimensionPixelOffset(R.dimen.game_grid_item_decoration_vertical_spacing);
        edgeSpacing = resources.getDimensionPixelOffset(R.dimen.game_grid_item_decoration_edge_spacing);
    }

    // Counts the items that the filter marks as hot; these lead the list.
    private int countFilteredItems(List<FunctionItem> items) {
        if (items == null || items.size() == 0) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            FunctionItem item = items.get(i);
            if (filter.isHotItem(item, i)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any other adapter or layout manager, or an empty list, leaves outRect untouched.
        if (parent.getAdapter() == null) {
            return;
        } else if (!(parent.getAdapter() instanceof soltezo.ui.AppAdapter)) {
            return;
        } else if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }

        soltezo.ui.AppAdapter adapter = (soltezo.ui.AppAdapter) parent.getAdapter();

        if (adapter.getItems() == null || adapter.getItems().isEmpty()) {
            return;
        }

        int hotItemCount = countFilteredItems(adapter.getItems());
        int position = parent.getChildAdapterPosition(view);

        // With 3 hot items and horizontal spacing 16, position 1 is column 1 and gets left 8 and
        // right edge spacing, while position 0 gets left edge spacing and right 8, so the two
        // columns sit 16 apart.
        if (position < hotItemCount) {
            int column = position % columns;
            outRect.left = (column == 1) ? horizontalSpacing / 2 : edgeSpacing;
            outRect.right = (column == 0) ? horizontalSpacing / 2 : edgeSpacing;
        } else {
            // Only the first four items after the hot ones get top spacing, counted per item: with
            // 3 hot items, positions 3 to 6 get it and position 7 gets 0.
            int gridPosition = position - hotItemCount;
            outRect.top = gridPosition < maxRows ? verticalSpacing : 0;
        }
    }
}
