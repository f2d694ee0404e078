/*
 * A vertical, non-reversed LinearLayoutManager whose smooth scrolls run at a fixed slow speed and
 * stop with the target item aligned to the top of the list.
 */
package com.miui.permcenter.detection;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class OffsetLinearLayoutManager extends LinearLayoutManager {
    /**
     * Milliseconds per density-independent pixel used by smooth scrolls; larger values scroll more
     * slowly.
     */
    private float speedScale = 0.25f;

    public OffsetLinearLayoutManager(Context context) {
        super(context, 1, false);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Dividing by density keeps the time per dp constant. Example: at density 3.0 one
                // pixel takes about 0.083 ms, so 1200 px take about 100 ms.
                return OffsetLinearLayoutManager.this.speedScale / displayMetrics.density;
            }

            @Override
            protected int getVerticalSnapPreference() {
                // -1 is LinearSmoothScroller.SNAP_TO_START, so the target's top edge lines up with
                // the list's top edge.
                return -1;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return OffsetLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
