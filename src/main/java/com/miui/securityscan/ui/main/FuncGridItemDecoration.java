/*
 * Sets left and right gaps for cards in a grid RecyclerView so FuncGrid6CardModel items in one row
 * are spaced apart. For each child it looks up the adapter model at the child's layout position.
 * It derives the number of columns in that item's row from the stored span count and the item's
 * span size. It then gives outer columns an inset on their inner side and middle columns a smaller
 * inset on both sides, mirrored for right-to-left layouts. Top and bottom offsets are never
 * touched.
 */
package com.miui.securityscan.ui.main;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ItemDecoration;
import androidx.recyclerview.widget.RecyclerView.State;

import com.miui.common.card.CardViewRvAdapter;
import com.miui.common.card.models.BaseCardModel;
import com.miui.common.card.models.FuncGrid6CardModel;

import java.util.List;

public class FuncGridItemDecoration extends ItemDecoration {
    private CardViewRvAdapter adapter;
    private GridLayoutManager layoutManager;
    private int spacing;
    private int spanCount;

    public FuncGridItemDecoration(int spacing, int spanCount, GridLayoutManager gridLayoutManager, CardViewRvAdapter cardViewRvAdapter) {
        this.spacing = spacing;
        this.spanCount = spanCount;
        this.layoutManager = gridLayoutManager;
        this.adapter = cardViewRvAdapter;
    }

    /**
     * Must follow the grid's current span count, because getItemOffsets divides this stored value,
     * not the layout manager's own count, to get the columns.
     */
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, State state) {
        // Every other item, including positions past the end of the model list and non-grid
        // models, keeps zero horizontal offsets.
        rect.left = 0;
        rect.right = 0;
        int childLayoutPosition = recyclerView.getChildLayoutPosition(view);
        List modelList = this.adapter.getModelList();
        if (childLayoutPosition < modelList.size()) {
            // Example: span count 6 with a span size of 2 gives 3 columns, and a span size of 3
            // gives 2 columns.
            int columns = this.spanCount / this.layoutManager.getSpanSizeLookup().getSpanSize(childLayoutPosition);
            BaseCardModel baseCardModel = (BaseCardModel) modelList.get(childLayoutPosition);
            // A layout direction of 1 is right-to-left, and in that case the left and right insets
            // below are swapped.
            boolean isRtl = view.getContext().getResources().getConfiguration().getLayoutDirection() == 1;
            // outer columns get the inset on their inner side only, middle columns on both sides
            int edgeInset = columns == 2 ? this.spacing / 2 : (this.spacing / 3) * 2;
            // Example with spacing 30 and 3 columns: edgeInset is 20 and middleInset is 10, so
            // each gap between neighbours is 20 + 10 = 30. With 2 columns, both insets are 15,
            // giving 15 + 15.
            int middleInset = columns == 2 ? this.spacing / 2 : this.spacing / 3;
            if (baseCardModel instanceof FuncGrid6CardModel) {
                // The column comes from the card's own index within its grid group, not from the
                // adapter position, so cards before the group do not shift the columns.
                int column = ((FuncGrid6CardModel) baseCardModel).getIndexInGridSix() % columns;
                if (column == 0) {
                    rect.left = isRtl ? edgeInset : 0;
                    rect.right = isRtl ? 0 : edgeInset;
                } else if (column == columns - 1) {
                    rect.left = isRtl ? 0 : edgeInset;
                    rect.right = isRtl ? edgeInset : 0;
                } else {
                    rect.left = middleInset;
                    rect.right = middleInset;
                }
            }
        }
    }
}
