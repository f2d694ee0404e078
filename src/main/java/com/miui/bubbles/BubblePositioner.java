/*
 * Computes where bubbles sit on screen. update() snapshots the window bounds, inset-reduced
 * regions and bubble sizes into fields. The other methods read those fields to classify a drag
 * release as edge or not, from its position and speed, and to build final bounds for mini, edge
 * and freeform modes. Edge placement keeps only the shown part of a bubble on screen and slides it
 * vertically into a free gap between other edge bubbles. Those other bubbles come from
 * mBubbleRectMap, which callers fill with setBubbleRect and clear with onBubbleRemoved. Call
 * update() after orientation or size changes, because every computation uses the last snapshot.
 */
package com.miui.bubbles;

import android.content.Context;
import android.graphics.Insets;
import android.graphics.Rect;
import android.graphics.RectF;
import android.provider.Settings;
import android.util.ArrayMap;
import android.util.Log;
import android.util.MiuiMultiWindowUtils;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.miui.bubbles.data.FreeformMode;
import com.miui.bubbles.utils.BubblesDimenUtils;
import com.miui.common.utils.DeviceTypeUtils;
import com.miui.common.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import reflect.ReflectionUtils;
import android.view.WindowInsets;

/**
 * Keeps track of display size, configuration, and specific bubble sizes. One place for all
 * placement and position calculations to refer to.
 */
public class BubblePositioner {
    private static final String TAG = "MiuiBubbles.Positioner";
    /**
     * Horizontal margins tested against the screen width: EDGE_AREA and SPLIT_AREA by outerScreen,
     * OUTER_AREA by isOutsideScreen; SPLIT_AREA also narrows mFreeformRegion on both sides.
     */
    public static final int EDGE_AREA = 100;
    public static final int SPLIT_AREA = 200;
    public static final int OUTER_AREA = 400;
    /**
     * Compared with the magnitude of the release velocity in finalModeIsEdge; anything below
     * counts as stopped.
     */
    public static final int STOP_SPEED = 1000;
    public static final int SLOW_SPEED = 1500;

    /**
     * Bubble key to its last known rect. A rect whose left is negative counts as parked on the
     * left edge; any other rect counts as on the right.
     */
    private final ArrayMap<String, Rect> mBubbleRectMap = new ArrayMap<>();

    private final WindowManager mWindowManager;
    private final Context mContext;

    /**
     * Full window bounds; mAvailableRegion is the same minus system insets, with top and bottom
     * kept at least mBubbleGap inside.
     */
    private final Rect mScreenRegion = new Rect();
    private final Rect mAvailableRegion = new Rect();
    private final Rect mFreeformRegion = new Rect();
    /**
     * Filled from the platform accessible-area call; on pads its bottom caps how low calculateRect
     * may place a window.
     */
    private final Rect mFreeformAcessibleRegion = new Rect();

    /**
     * Set in updateInternal and therefore refreshed by every update(), while the gap values are
     * read once in the constructor.
     */
    private int mBubbleSize;
    private int mBubbleShownPartSize;
    private int mMinBubbleSpace;
    private int mBubbleGap;

    public BubblePositioner(Context context, WindowManager windowManager) {
        mContext = context;
        mWindowManager = windowManager;
        // The gaps are read before update() because updateInternal uses mBubbleGap to pad the
        // available region.
        mMinBubbleSpace = BubblesDimenUtils.getBubbleSpaceMiniGap();
        mBubbleGap = BubblesDimenUtils.getBubbleGap();
        update();
    }

    /** whether x lies within space of the left or right screen edge. */
    private boolean outerScreen(float x, int space) {
        return x < space || x > mScreenRegion.width() - space;
    }

    /**
     * Places a bubble-sized square so that a window of windowBound's size, centred horizontally on
     * the bubble and sharing its top, stays mBubbleGap inside the screen. With screen width 1080,
     * window width 600, gap 20 and size 100, x is clamped to 270..710, so an expectedX of 900
     * becomes 710 and the window's right edge lands at 1060.
     */
    private void calculateRect(Rect rect, Rect windowBound, float expectedX, float expectedY) {
        final int boundWidth = windowBound.width();
        final int boundHeight = windowBound.height();
        final int centerX = boundWidth / 2;
        int x = (int) Math.max(mBubbleGap + centerX - mBubbleSize / 2,
                Math.min(mScreenRegion.width() - mBubbleGap - centerX - mBubbleSize / 2, expectedX));

        // Only true when the window is too wide for both gaps, so the clamp's lower bound exceeded
        // its upper bound; the window is then centred horizontally instead.
        if (mScreenRegion.width() < mScreenRegion.height() && (boundWidth + mBubbleSize) / 2 + x > mScreenRegion.width()) {
            float nowGapX = (mScreenRegion.width() - boundWidth) / 2F;
            Log.d(TAG, "calculateRect: nowGapX = " + nowGapX);
            x = (int) (nowGapX + centerX - mBubbleSize / 2);
        }

        float nowGapY = mBubbleGap;
        // In landscape, a window taller than the screen minus two gaps is centred vertically by
        // shrinking the gap to half the leftover height.
        if (mScreenRegion.width() > mScreenRegion.height() && boundHeight + 2 * nowGapY > mScreenRegion.height()) {
            nowGapY = (mScreenRegion.height() - boundHeight) / 2F;
            Log.d(TAG, "calculateRect: nowGapY = " + nowGapY);
        }
        int y = (int) Math.max(nowGapY, Math.min(mScreenRegion.height() -
                nowGapY - boundHeight, expectedY));
        if (DeviceTypeUtils.isPad(mContext)) {
            final int bottom = mFreeformAcessibleRegion.bottom;
            if (y + boundHeight > bottom) {
                y = bottom - boundHeight;
            }
        }
        rect.set(x, y, x + mBubbleSize, y + mBubbleSize);
    }

    /**
     * Euclidean length of the vector (x, y).
     */
    public static float mergeXY(float x, float y) {
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Returns an empty Rect when the reflective call throws.
     */
    private Rect getFreeFormAccessibleArea() {
        Rect rect = new Rect();
        try {
            Class multiWindowUtilsClass = Class.forName("android.util.MiuiMultiWindowUtils");
            rect = (Rect) ReflectionUtils.invokeMethod(multiWindowUtilsClass,
                    Rect.class,
                    "getFreeFormAccessibleArea",
                    new Class[] { Context.class, boolean.class },
                    mContext, DeviceTypeUtils.isPad(mContext));
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        Log.d(TAG, "getFreeFormAccessibleArea: rect = " + rect);
        return rect;
    }

    /**
     * Keeps centerX and top, then gives the rect width dx and height dy; for (100,50,300,150) with
     * dx 100 and dy 40 the result is (150,50,250,90).
     */
    public static void scaleCenterHorizontalWidth(Rect rect, int dx, int dy) {
        rect.set(
                rect.centerX() - dx / 2, rect.top,
                rect.centerX() - dx / 2 + dx, rect.top + dy);
    }

    /**
     * Keeps the centre while resizing; computing right as left + dx keeps the width exact for odd
     * sizes.
     */
    public static void scaleSizeCenter(Rect rect, int dx, int dy) {
        rect.set(
                rect.centerX() - dx / 2, rect.centerY() - dy / 2,
                rect.centerX() - dx / 2 + dx, rect.centerY() - dy / 2  + dy);
    }

    /**
     * The value passed as velocityXY is tested as an x coordinate against the side edges. A
     * release far off screen always counts as edge. Otherwise a moving release needs to be within
     * EDGE_AREA of a side, and a stopped one within the wider SPLIT_AREA. For a 1080-wide screen
     * and a value of 950, a moving release gives false and a stopped one gives true.
     */
    public boolean finalModeIsEdge(float originLeft, float originTop, float velocityXY,
                float currentY, float velocityX, float velocityY) {
        final boolean stop = (float) Math.sqrt(Math.pow(velocityX, 2) + Math.pow(velocityY, 2)) < STOP_SPEED;
        if (isOutsideScreen(originLeft, originTop)) {
            return true;
        }
        if (!stop) {
            return outerScreen(velocityXY, EDGE_AREA);
        } else {
            return outerScreen(velocityXY, SPLIT_AREA);
        }
    }

    /**
     * Switches to edge mode when the position is within SPLIT_AREA of either side; otherwise the
     * old mode stays.
     */
    public FreeformMode guessMode(float velocityXY, FreeformMode oldMode) {
        if (outerScreen(velocityXY, SPLIT_AREA)) {
            return FreeformMode.MODE_EDGE;
        }
        return oldMode;
    }

    /**
     * @return the screen bounds widened on both sides by the hidden part of a bubble.
     */
    public RectF getAllowablePosBounds() {
        final RectF allowablePosBounds = new RectF(mScreenRegion);

        // The hidden width of an edge-parked bubble; with size 120 and shown part 40, bounds
        // 0..1080 widen to -80..1160.
        final float edgeOver = mBubbleSize - mBubbleShownPartSize;

        allowablePosBounds.left = allowablePosBounds.left - edgeOver;
        allowablePosBounds.right = allowablePosBounds.right + edgeOver;

        return allowablePosBounds;
    }

    /**
     * @return the current bounds region of the screen and insets
     */
    public Rect getAvailableRect() {
        // Returns the live field, so changes made by a caller alter the positioner's state.
        return mAvailableRegion;
    }

    public Rect getBubbleRect(Bubble bubble) {
        // Null when no rect was stored for this bubble's key.
        return mBubbleRectMap.get(bubble.getKey());
    }

    /**
     * @return the appropriate size for a bubble.
     */
    public int getBubbleSize() {
        return mBubbleSize;
    }

    /**
     * Computes the final bubble bounds for the given mode and release position.
     */
    public Rect finalBounds(Bubble bubble, FreeformMode finalMode, float originLeft, float originTop) {
        Rect result = new Rect(0, 0, 0, 0);
        int screenHeight = mScreenRegion.height();
        int screenWidth = mScreenRegion.width();
        boolean rightPos = originLeft > screenWidth / 2F;
        boolean topPos = originTop < screenHeight / 2F;
        switch (finalMode) {
            case MODE_MINI:
                // Puts the bubble at the centre of a small window pushed into the nearest screen
                // quadrant, mBubbleGap from both edges, then lets the platform snap it to a
                // corner. For screen 1080x2400, gap 20, size 100 and window 400x600 released at
                // (900,500), x = 810 and y = 270.
                if (!DisplayUtils.isFoldDisplay()) {
                    int w = bubble.smallWindowBounds.width() / 2;
                    int h = bubble.smallWindowBounds.height() / 2;
                    int x = w - (mBubbleSize / 2);
                    x = rightPos ? screenWidth - mBubbleGap - x - mBubbleSize : mBubbleGap + x;

                    int y = topPos ? mBubbleGap + h : screenHeight - mBubbleGap - h;
                    y = y - mBubbleSize/2;

                    result.set(x, y, x + mBubbleSize, y + mBubbleSize);
                    Rect newBounds;
                    // The boolean tells findNearestCorner whether the small window is wider than
                    // tall.
                    if (w > h) {
                        newBounds = MiuiMultiWindowUtils.findNearestCorner(mContext, result.centerX(), result.centerY(), -1, true);
                    } else {
                        newBounds = MiuiMultiWindowUtils.findNearestCorner(mContext, result.centerX(), result.centerY(), -1, false);
                    }
                    result.set(newBounds);
                } else {
                    calculateRect(result, bubble.smallWindowBounds, originLeft, originTop);
                }
                // Whatever rect the corner lookup returned is reduced to a bubble-sized square
                // around its centre.
                scaleSizeCenter(result, mBubbleSize, mBubbleSize);
                break;
            case MODE_EDGE:
                // Only starts the rect at the side edge (right: screenWidth - mBubbleGap); the
                // adjust call below sets the final horizontal position and slides it vertically.
                int x2 = rightPos ? screenWidth + mBubbleSize / 2 - mBubbleGap - mBubbleSize / 2 :
                        -mBubbleSize / 2 + mBubbleGap - mBubbleSize / 2;
                int y2 = Math.max(mBubbleGap,
                        Math.min(screenHeight - mBubbleGap - mBubbleSize, (int) originTop));
                result.set(x2, y2, x2 + mBubbleSize, y2 + mBubbleSize);
                adjustEdgeToAvoidIntersect(bubble, result);
                break;
            case MODE_FREEFORM:
                calculateRect(result, bubble.mAppBounds, originLeft, originTop);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Sides and top allow OUTER_AREA of overshoot, but the bottom has none: any originTop past the
     * screen height counts as outside.
     */
    public boolean isOutsideScreen(float originLeft, float originTop) {
        return originLeft < -OUTER_AREA || originTop < -OUTER_AREA
                || originLeft > mScreenRegion.width() + OUTER_AREA
                || originTop > mScreenRegion.height();
    }

    private static int compareTopEdges(Rect r1, Rect r2) {
        return r1.top - r2.top;
    }

    /**
     * Negative when r1's top is above r2's; this orders rects top to bottom.
     */
    public static int compareByTop(Rect r1, Rect r2) {
        return compareTopEdges(r1, r2);
    }

    public void onBubbleRemoved(Bubble bubble) {
        if (bubble != null) {
            mBubbleRectMap.remove(bubble.getKey());
        }
    }

    /**
     * The map stores this Rect object itself, so later changes to it by the caller show up in
     * overlap checks.
     */
    public void setBubbleRect(Bubble bubble, Rect rect) {
        if (bubble == null) {
            return;
        }
        mBubbleRectMap.put(bubble.getKey(), rect);
    }

    /**
     * Treats the bubble as a fresh drop, deciding its side by the available region's centre.
     */
    public void adjustEdgeToAvoidIntersect(Bubble bubble, Rect bubbleRect) {
        adjustEdgeToAvoidIntersect(bubble, bubbleRect, false);
    }
    /**
     * Avoid intersect with other bubbles when edge.
     */
    public void adjustEdgeToAvoidIntersect(Bubble bubble, Rect bubbleRect, boolean isRealod) {
        // On reload the side comes from the stored convention (negative left means left edge);
        // otherwise from which half of the available region the bubble is in.
        boolean onLeft = isRealod ? bubbleRect.left < 0 : bubbleRect.left < mAvailableRegion.centerX();
        Log.i(TAG, "AETOI: " + bubbleRect + " isReload = " + isRealod + " isOnLeft = " + onLeft);

        boolean isReloadFlag = false;
        // The bubble's own entry is taken out so it never counts as an obstacle to itself, and is
        // put back at the end with the adjusted rect.
        if (mBubbleRectMap.containsKey(bubble.getKey())) {
            mBubbleRectMap.remove(bubble.getKey());
            isReloadFlag = true;
        }

        if (onLeft) {
            // Moves the rect so its right edge equals mBubbleShownPartSize, leaving only that part
            // visible; the rect's left becomes negative, matching the map's left-side rule.
            bubbleRect.offset(mBubbleShownPartSize - bubbleRect.right, 0);
        } else {
            bubbleRect.left = mScreenRegion.right - mBubbleShownPartSize;
            bubbleRect.right = bubbleRect.left + mBubbleSize;
        }
        // A zero-width rect is rebuilt leftward from its right edge using mBubbleSize.
        if (bubbleRect.left == bubbleRect.right) {
            Log.e(TAG, "adjustEdgeToAvoidIntersect bubbleRect error! mBubbleSize = " + mBubbleSize);
            bubbleRect.left = bubbleRect.right - mBubbleSize;
        }

        // Obstacles on the same side: the side bar line, if set, plus every stored bubble whose
        // side matches.
        Rect sideBarLineRect = getSidebarLineRect(onLeft);
        List<Rect> sideViewList = new ArrayList<>();
        if (!sideBarLineRect.isEmpty()) {
            sideViewList.add(sideBarLineRect);
        }

        for (int i = 0, n = mBubbleRectMap.size(); i < n; i++) {
            Rect rect = mBubbleRectMap.valueAt(i);
            if (rect == null) {
                continue;
            }
            if ((rect.left < 0) == onLeft) {
                sideViewList.add(rect);
            }
        }
        Collections.sort(sideViewList, new RectTopComparator());
        Log.i(TAG, "AETOI: sideViewList " + sideViewList);

        // get the list of available rects
        int top = mAvailableRegion.top;
        List<Rect> availableRectList = new ArrayList<>();
        // Walks the obstacles top to bottom, collecting the gaps between them that are at least as
        // tall as the bubble, with mMinBubbleSpace kept clear from each obstacle. With available
        // top 100, bottom 2000, space 20 and one obstacle spanning 500..600, the gaps are 100..480
        // and 620..2000.
        for (int i = 0; i < sideViewList.size(); i++) {
            Rect rect = sideViewList.get(i);
            Rect availableRect = new Rect(bubbleRect.left, top, bubbleRect.right,
                    Math.min(rect.top - mMinBubbleSpace, mAvailableRegion.bottom - mMinBubbleSpace));
            if (availableRect.height() >= bubbleRect.height()) {
                availableRectList.add(availableRect);
            }
            top = rect.bottom + mMinBubbleSpace;
        }
        // The gap below the last obstacle is kept only if a full bubble fits.
        if (mAvailableRegion.bottom - top >= mBubbleSize) {
            availableRectList.add(new Rect(bubbleRect.left, top, bubbleRect.right, mAvailableRegion.bottom));
        }
        Log.i(TAG, "AETOI: availableRectList " + availableRectList);

        // 1. find the intersecting AvailableRect  2. find the closest one of available rects
        int minDistance = Integer.MAX_VALUE;
        Rect finalAvailableRect = null;
        for (int i = 0; i < availableRectList.size(); i++) {
            Rect availableRect = availableRectList.get(i);
            // if intersecting, only shift the bubble inside this rect
            if (Rect.intersects(availableRect, bubbleRect)) {
                if (bubbleRect.top < availableRect.top) {
                    bubbleRect.offset(0, availableRect.top - bubbleRect.top);
                } else if (bubbleRect.bottom > availableRect.bottom) {
                    bubbleRect.offset(0, availableRect.bottom - bubbleRect.bottom);
                }
                minDistance = Integer.MAX_VALUE;
                break;
            }

            // Distance from the bubble to a gap is the smaller of the two edge-to-edge distances.
            int dist = Math.min(Math.abs(bubbleRect.bottom - availableRect.top),
                    Math.abs(bubbleRect.top - availableRect.bottom));
            if (minDistance > dist) {
                minDistance = dist;
                finalAvailableRect = availableRect;
            }
        }
        Log.i(TAG, "AETOI: minDistance=" + minDistance + "\tfinalAvailableRect=" + finalAvailableRect);
        // Still MAX_VALUE when a gap overlapped, or when there were no gaps at all; in that case
        // the rect keeps its vertical position.
        if (minDistance != Integer.MAX_VALUE) {
            // available rect lies below the bubble
            if (bubbleRect.bottom < finalAvailableRect.top) {
                Log.i(TAG, "AETOI: up");
                bubbleRect.offset(0, finalAvailableRect.top - bubbleRect.top);
            } else {
                Log.i(TAG, "AETOI: down");
                bubbleRect.offset(0, (finalAvailableRect.bottom - bubbleRect.bottom));
            }
        }
        // Only bubbles that were already tracked are stored again, now mapped to the caller's rect
        // object.
        if (isReloadFlag) {
            mBubbleRectMap.put(bubble.getKey(), bubbleRect);
        }
        Log.i(TAG, "AETOI: bubbleRect=" + bubbleRect + "\tScreenRegion=" + mScreenRegion + "\tbubble=" + bubble);
    }

    /**
     * Update bubble bounds for orientation and available space changes.
     */
    public void update() {
        // When no metrics are available, every cached region and size keeps its previous value; at
        // construction they stay zero.
        final WindowMetrics windowMetrics = mWindowManager.getCurrentWindowMetrics();
        if (windowMetrics == null) {
            return;
        }
        // Insets are taken ignoring visibility, so hidden status or navigation bars and cutouts
        // still reserve space.
        final Insets insets = windowMetrics.getWindowInsets().getInsetsIgnoringVisibility(
                WindowInsets.Type.navigationBars() | WindowInsets.Type.statusBars() | WindowInsets.Type.displayCutout());
        Log.w(TAG, "update positioner: insets: " + insets + " bounds: " + windowMetrics.getBounds());
        updateInternal(insets, windowMetrics.getBounds());
    }

    /**
     * Reads a secure setting holding a JSON array of objects with l, t, r and b keys. The left
     * side takes the first entry whose l is 0, and the right side takes the first whose l is not
     * 0. Missing keys become -1. An absent setting, no matching entry or a parse failure yields an
     * empty Rect, which the caller skips.
     */
    private Rect getSidebarLineRect(boolean left) {
        Rect bounds = new Rect();
        String sideBarLinePos = Settings.Secure.getString(mContext.getContentResolver(),
                "sidebar_bounds");
        if (sideBarLinePos == null) {
            return bounds;
        }
        try {
            JSONArray sideBarPosLines = new JSONArray(sideBarLinePos);
            for (int i = 0; i < sideBarPosLines.length(); i++) {
                JSONObject s1 = sideBarPosLines.optJSONObject(i);
                if (s1 == null) {
                    continue;
                }
                int offset = s1.optInt("l", -1);
                if (left == ((offset == 0))) {
                    bounds.set(offset, s1.optInt("t", -1), s1.optInt("r", -1),
                            s1.optInt("b", -1));
                    break;
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "getSidebarLineRect");
        }
        Log.i(TAG, "getSidebarLineRect: " + bounds);
        return bounds;
    }

    /**
     * With bounds (0,0,1080,2400), top inset 80, bottom inset 0 and gap 20, the available region
     * becomes (0,80,1080,2380).
     */
    private void updateInternal(Insets insets, Rect bounds) {
        mFreeformAcessibleRegion.set(getFreeFormAccessibleArea());
        mScreenRegion.set(bounds);
        mFreeformRegion.set(bounds.left + SPLIT_AREA, bounds.top, bounds.right - SPLIT_AREA, bounds.bottom);
        mAvailableRegion.set(bounds);
        mAvailableRegion.left += insets.left;
        mAvailableRegion.top += Math.max(insets.top, mBubbleGap);
        mAvailableRegion.right -= insets.right;
        mAvailableRegion.bottom -= Math.max(insets.bottom, mBubbleGap);


        mBubbleSize = BubblesDimenUtils.getBubbleSize();
        mBubbleShownPartSize = BubblesDimenUtils.getBubbleShownWidth();
    }

    /**
     * Orders rects by their top edge.
     */
    private static class RectTopComparator implements Comparator<Rect> {
        @Override
        public int compare(Rect rect1, Rect rect2) {
            return rect1.top - rect2.top;
        }
    }
}
