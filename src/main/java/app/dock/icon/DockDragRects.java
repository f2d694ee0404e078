/*
 * Holds shared rects that initRects fills for a drag from the dock, builds the blurred shadow
 * bitmap of the dragged icon, and moves ShadowedIconView instances over their overlay. All
 * placement goes through setShadowRect, which keeps the view's current rect, translation and
 * layout size in step. animate tweens from that current rect to a target, so each animation starts
 * where the last one left the view. The rects are static with no locking, so readers see whatever
 * the last initRects call set.
 */
package app.dock.icon;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.WeakHashMap;

import com.miui.soltezo.utils.ScreenUtils;
import com.miui.soltezo.windowmanager.newbox.DockLayout;

import com.miui.securitycenter.R;

/**
 * Geometry and artwork of a dock icon being dragged.
 */
public final class DockDragRects {
    /** Side of the square shadow bitmap; ShadowedIconView centres it on the view. */
    private static final int SHADOW_SIZE = 800;
    /**
     * Each move or resize takes 250 ms.
     */
    private static final long ANIM_DURATION = 250;
    /** The rect animator last started for each view. */
    private static final WeakHashMap<ShadowedIconView, ValueAnimator> RUNNING = new WeakHashMap<>();

    /** Size of the icon shadow outside the dock; moved by the drag. */
    public static final Rect dockRect = new Rect();
    /** Size (and, after a launch, place) of a small free-form window. */
    public static final Rect freeformRect = new Rect();
    /** The split preview's rest place: the first half's 76% band. */
    public static final Rect defaultSplitRect = new Rect();
    /** Drop areas in screen coordinates: the dock, and the split edges (left/right under gesture
     *  navigation, top/bottom otherwise); anywhere else opens a free-form window. */
    public static final Rect dockDropArea = new Rect();
    public static final Rect leftDropArea = new Rect();
    public static final Rect rightDropArea = new Rect();
    public static final Rect topDropArea = new Rect();
    public static final Rect bottomDropArea = new Rect();

    private DockDragRects() {
    }

    /**
     * A blurred silhouette of the icon, centred on an 800 x 800 transparent bitmap, in the dock
     * shadow colour. A null icon gives no shadow.
     */
    public static Bitmap createShadowIcon(Context context, Bitmap icon) {
        if (icon == null) {
            return null;
        }
        // Example: a 200 x 200 icon's alpha is drawn at (300, 300); an icon larger than 800 is cut
        // off at the bitmap's edges.
        Bitmap shadow = Bitmap.createBitmap(SHADOW_SIZE, SHADOW_SIZE, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        int radius = context.getResources().getDimensionPixelOffset(R.dimen.dock_icon_shadow_radius);
        // BlurMaskFilter rejects a radius of zero or less, so a zero dimension still gets a 1 px
        // blur.
        paint.setMaskFilter(new BlurMaskFilter(Math.max(radius, 1), BlurMaskFilter.Blur.NORMAL));
        paint.setColor(context.getColor(R.color.shadowed_icon_shadow_color));
        // extractAlpha makes a new bitmap holding only the icon's opacity, which the paint colour
        // then fills. That bitmap is recycled once drawn, and the icon itself is left untouched.
        Bitmap alpha = icon.extractAlpha();
        new Canvas(shadow).drawBitmap(alpha, (SHADOW_SIZE - alpha.getWidth()) / 2.0f, (SHADOW_SIZE - alpha.getHeight()) / 2.0f, paint);
        alpha.recycle();
        return shadow;
    }

    /**
     * Sets the shared rects for a drag of packageName from the dock: the edge thirds of the screen
     * are the split areas, the dock layout's bounds the dock area.
     */
    public static void initRects(Context context, String packageName, WindowManager windowManager, DockLayout dockLayout) {
        int width = ScreenUtils.getRealWidth(windowManager);
        int height = ScreenUtils.getRealHeight(windowManager);
        int iconLength = context.getResources().getDimensionPixelOffset(R.dimen.dock_drag_icon_length);
        dockRect.set(0, 0, iconLength, iconLength);
        // Example for a 1080 x 2400 screen: the freeform width is 648 and its height is min(1152,
        // 1920) = 1152.
        int freeformWidth = (int) (Math.min(width, height) * 0.6f);
        freeformRect.set(0, 0, freeformWidth, Math.min((int) (freeformWidth * 16 / 9f), (int) (height * 0.8f)));
        // Gesture navigation splits side by side, so the preview is 76% of the width (820 for
        // 1080); otherwise it is 76% of the height (1824 for 2400).
        if (ScreenUtils.isGestureNavigation(context)) {
            defaultSplitRect.set(0, 0, (int) (width * 0.76f), height);
        } else {
            defaultSplitRect.set(0, 0, width, (int) (height * 0.76f));
        }
        leftDropArea.set(0, 0, width / 3, height);
        // With integer division and width 1081, left covers 0..360 and right 721..1081, so both
        // bands keep the same width.
        rightDropArea.set(width - width / 3, 0, width, height);
        topDropArea.set(0, 0, width, height / 3);
        bottomDropArea.set(0, height - height / 3, width, height);
        // Cleared first so a call without a dock layout leaves no stale bounds; an empty rect
        // contains no point.
        dockDropArea.setEmpty();
        if (dockLayout != null) {
            int[] location = new int[2];
            // Screen coordinates, the same space as the split areas.
            dockLayout.getLocationOnScreen(location);
            dockDropArea.set(location[0], location[1], location[0] + dockLayout.getWidth(), location[1] + dockLayout.getHeight());
        }
        Log.d("DockDragRects", "initRects: " + packageName + " dock = " + dockDropArea + " freeform = " + freeformRect);
    }

    /** Left edge that centres a box of this width on x. */
    public static float computeLeft(int width, float x) {
        // Example: width 100 at x 540 gives 490.
        return x - width / 2.0f;
    }

    /** Top edge that centres a box of this height on y. */
    public static float computeTop(int height, float y) {
        return y - height / 2.0f;
    }

    /** Places and sizes the view (in its full-screen overlay) at rect at once. */
    public static void setShadowRect(ShadowedIconView view, Rect rect) {
        if (view == null || rect == null) {
            return;
        }
        // Recorded before moving so that animate starts its next tween from here.
        view.getCurrentRect().set(rect);
        view.setTranslationX(rect.left);
        view.setTranslationY(rect.top);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Layout is requested only when the size changes; a pure move uses translation alone.
        if (lp != null && (lp.width != rect.width() || lp.height != rect.height())) {
            lp.width = rect.width();
            lp.height = rect.height();
            view.setLayoutParams(lp);
        }
        view.invalidate();
    }

    /** Moves and resizes the view from its current rect to target. controller: the drag owning it. */
    public static void animateToRect(Object controller, ShadowedIconView view, Rect target) {
        animate(view, target, false);
    }

    /** As animateToRect, with target first centred on the point (x, y). */
    public static void animateToRectAtPoint(Object controller, ShadowedIconView view, Rect target, float x, float y) {
        // This moves the caller's own rect, and the centred edges are truncated to ints: width 101
        // at x 540 gives left 489.
        target.offsetTo((int) computeLeft(target.width(), x), (int) computeTop(target.height(), y));
        animate(view, target, false);
    }

    /** As animateToRect; mode names the window being opened (3: a split half). */
    public static void animateToRectAtPointWithMode(Object controller, ShadowedIconView view, Rect target, float x, float y, int mode) {
        Log.d("DockDragRects", "animateToRectAtPointWithMode: " + mode);
        animate(view, target, false);
    }

    /** Animates the view to target and hides it there; mode 4: a split preview going away. */
    public static void animateOutToRect(Object controller, ShadowedIconView view, Rect target, int mode) {
        Log.d("DockDragRects", "animateOutToRect: " + mode);
        animate(view, target, true);
    }

    private static void animate(final ShadowedIconView view, Rect target, final boolean hideAtEnd) {
        if (view == null) {
            return;
        }
        // Copied, so later changes to target or to the view's rect do not alter this tween.
        final Rect from = new Rect(view.getCurrentRect());
        final Rect to = new Rect(target);
        // One rect is reused for every frame; setShadowRect copies it into the view's rect.
        final Rect frame = new Rect();
        // Shown at the start so that an earlier hide does not leave the tween invisible.
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        // A new tween cancels the one still running on the same view, so two animators never fight
        // over its rect; the weak keys let a discarded view be collected.
        ValueAnimator previous = RUNNING.put(view, animator);
        if (previous != null) {
            previous.cancel();
        }
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(animation -> {
            float f = (float) animation.getAnimatedValue();
            // Each edge is interpolated linearly and truncated: from left 0 to 100 at f 0.25 gives
            // 25.
            frame.set((int) (from.left + (to.left - from.left) * f), (int) (from.top + (to.top - from.top) * f),
                    (int) (from.right + (to.right - from.right) * f), (int) (from.bottom + (to.bottom - from.bottom) * f));
            setShadowRect(view, frame);
            // Only a tween that reaches f = 1 hides the view; one cancelled earlier leaves it
            // visible.
            if (hideAtEnd && f >= 1f) {
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
    }
}
