package com.miui.bubbles;

import android.graphics.Rect;

import java.util.Comparator;

/**
 * Untyped comparator: every element must be a Rect, otherwise ClassCastException.
 */
public final class RectTopComparator implements Comparator {


    @Override
    public final int compare(Object obj, Object obj2) {
        return BubblePositioner.compareByTop((Rect) obj, (Rect) obj2);
    }
}
