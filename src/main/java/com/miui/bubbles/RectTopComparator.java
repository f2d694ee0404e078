/*
 * Orders Rects through BubblePositioner.compareByTop; it is a raw comparator, so any non-Rect
 * element throws ClassCastException during sorting.
 */
package com.miui.bubbles;

import android.graphics.Rect;

import java.util.Comparator;

public final class RectTopComparator implements Comparator {


    @Override
    public final int compare(Object first, Object second) {
        return BubblePositioner.compareByTop((Rect) first, (Rect) second);
    }
}
