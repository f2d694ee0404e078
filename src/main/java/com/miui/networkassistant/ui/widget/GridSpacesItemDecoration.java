/*
 * Adds spacing between items of a RecyclerView laid out by a GridLayoutManager. It splits mSpace
 * between neighbouring columns so that every inner gap totals mSpace and columns stay equal in
 * width. The column is the layout position modulo the span count, which assumes each item spans
 * one column. With includeEdge, the outer edges, the first row's top and every bottom also get
 * mSpace. Without it, only the inner gaps and the tops of later rows do. In right-to-left default
 * locales, left and right are mirrored.
 */
package com.miui.networkassistant.ui.widget;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

public class GridSpacesItemDecoration extends RecyclerView.ItemDecoration {
    protected int mSpace;

    /**
     * Stays false unless the two-argument constructor sets it.
     */
    private boolean mIncludeEdge = false;

    public GridSpacesItemDecoration(int space) {
        this.mSpace = space;
    }

    public GridSpacesItemDecoration(int space, boolean includeEdge) {
        this.mSpace = space;
        this.mIncludeEdge = includeEdge;
    }

    private boolean isRtl() {
        int directionality = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        return directionality == View.LAYOUT_DIRECTION_RTL;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {

        // Throws ClassCastException if the layout manager is not a GridLayoutManager.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        int spanCount = layoutManager.getSpanCount();
        int childPos = parent.getChildLayoutPosition(view);
        //当前每行列表第N个
        int column = childPos % spanCount;
        if (!isRtl()) {
            if (mIncludeEdge) {
                // Multiplication happens before integer division. For example, mSpace 30 and
                // spanCount 3 give left/right of 30/10, 20/20 and 10/30 for columns 0–2, so each
                // inner gap sums to 30 and both outer edges get 30.
                outRect.left = mSpace - column * mSpace / spanCount;
                outRect.right = (column + 1) * mSpace / spanCount;

                // Only the first row gets top space, and each row's bottom space separates it from
                // the next.
                if (childPos < spanCount) {
                    outRect.top = mSpace;
                }
                outRect.bottom = mSpace;
            } else {
                // For example, mSpace 30 and spanCount 3 give left/right of 0/20, 10/10 and 20/0,
                // so inner gaps sum to 30 and the outer edges stay flush.
                outRect.left = column * mSpace / spanCount;
                outRect.right = mSpace - (column + 1) * mSpace / spanCount;
                // Later rows get top space, so there is no gap above the first row.
                if (childPos >= spanCount) {
                    outRect.top = mSpace;
                }

            }
        } else {
            // Same values as the left-to-right case, with left and right swapped.
            if (mIncludeEdge) {
                outRect.right = mSpace - column * mSpace / spanCount;
                outRect.left = (column + 1) * mSpace / spanCount;

                if (childPos < spanCount) {
                    outRect.top = mSpace;
                }
                outRect.bottom = mSpace;
            } else {
                outRect.right = column * mSpace / spanCount;
                outRect.left = mSpace - (column + 1) * mSpace / spanCount;
                if (childPos >= spanCount) {
                    outRect.top = mSpace;
                }

            }

        }

    }
}
