/*
 * Builds and animates one edge sidebar. It holds an inflated container with a line view drawn by a
 * SidebarLineDrawable, a turbo layout, and an optional hint window (movingView). Widening and
 * narrowing both animate the named values lineWidth and layoutX through the shared stateStyle, and
 * each frame pushes the new x into the sidebar and container windows via windowController. The
 * hint appears when widening begins, follows the line while it is open, and is removed by the
 * delayed task, by its own animation ending or by narrowing. Touch and generic motion on the line
 * are handed to one SidebarTouchListener.
 */
package com.miui.dock.sidebar;

import app.dock.DockWindowManager;

import android.content.Context;
import android.graphics.drawable.Animatable2.AnimationCallback;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miui.common.utils.DeviceUtils;
import com.miui.soltezo.utils.ScreenUtils;
import com.miui.soltezo.windowmanager.newbox.TurboLayout;

import device.DeviceStateUtils;
import app.util4.SidebarLayoutUtils;
import logging.DebugLog;
import pelvibex.VideoBoxSettings;
import app.settings.AppSettingsPrefs;
import constants.DockSettingsStore;

import java.util.Collection;

import miuix.animation.Folme;
import miuix.animation.FolmeStyle;
import miuix.animation.IStateStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import com.miui.securitycenter.R;

/**
 * Every instance must be a SidebarWrapper, because both the field initializer and the constructor
 * cast this to that type.
 */
public class SidebarBase {
    /**
     * Fixed at construction. It flips isLeft and isLeftSide, is passed to the line drawable, and
     * decides whether generic motion reaches the listener.
     */
    private final boolean mirrored;
    private final Context context;
    private final String name;
    private final DockWindowManager windowController;
    private final SidebarCoverView sidebarView;
    private final FrameLayout container;
    private final TurboLayout turboLayout;
    private final RegionSamplingImageView lineView;
    private final SidebarLineDrawable lineDrawable;
    /**
     * Assigned in initDimensions and reused by both widen and narrow, so both animations work on
     * the same named values lineWidth and layoutX.
     */
    private IStateStyle stateStyle;
    /**
     * Read from SidebarLayoutUtils at construction and afterwards changed only through
     * setEdgeOffset.
     */
    private int edgeOffset;
    /**
     * A single instance is kept so that cancelHideTimer's removeCallbacks can match the task
     * posted by restartHideTimer.
     */
    private final Runnable hideMovingViewsTask = new DockSidebarRunnable((SidebarWrapper) this);
    /**
     * One listener serves both the touch path and the generic motion path. releaseTouchListener
     * releases it but keeps the reference.
     */
    private SidebarTouchListener touchListener;
    // Hint window shown the first time the sidebar is moved
    private View movingView;
    /**
     * Only stored and returned here, through setMovingSidebar and isMovingSidebar.
     */
    private boolean movingSidebar;
    // Set once the dock panel has been built inside this sidebar's container.
    private boolean dockAdded;

    /**
     * Pixel sizes are read once in initDimensions and then kept, so a later change in resources is
     * not seen.
     */
    private int lineWidthMin;
    private int lineWidthMoving;
    private int lineWidthNarrow;
    private int lineWidthWide;
    private int layoutXWide;

    /**
     * The order matters here. The container must be inflated before lineView and turboLayout are
     * looked up, and lineView must exist before the listener, the drawable and stateStyle are
     * attached to it. No window is added here; showSidebar does that.
     */
    public SidebarBase(Context context, String name, DockWindowManager windowManager, boolean mirrored) {
        this.context = context;
        this.name = name;
        this.windowController = windowManager;
        this.mirrored = mirrored;

        this.sidebarView = new SidebarCoverView(context, (SidebarWrapper) this);
        // Because the root is null, the layout root's own layout_ attributes are ignored; the
        // window params are supplied when showSidebar adds the container.
        container = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.sidebar_layout_partial, null);
        lineView = container.findViewById(R.id.sidebar_line);
        turboLayout = container.findViewById(R.id.turboLayout);

        applyBlurIfNeeded(lineView);

        touchListener = new SidebarTouchListener(windowManager, (SidebarWrapper) this);
        lineView.setOnTouchListener(touchListener);
        // Generic motion events, such as hover, are routed to the listener only on mirrored bars
        // and only where the device supports them.
        if (DeviceUtils.isGenericMotionSupported() && mirrored) {
            lineView.setOnGenericMotionListener(touchListener);
        }

        int size = ScreenUtils.getLineSize(context);
        lineDrawable = new SidebarLineDrawable(context, size, (SidebarWrapper) this);
        lineDrawable.setMirrored(mirrored);
        lineView.setImageDrawable(lineDrawable);
        // This must run after lineView is assigned, because initDimensions binds stateStyle to
        // lineView.
        initDimensions();

        edgeOffset = SidebarLayoutUtils.getEdgeOffset(context);
    }

    private void initDimensions() {
        lineWidthMoving = getDimensionPixel(R.dimen.sidebar_line_width_moving);
        lineWidthMin = getDimensionPixel(R.dimen.sidebar_container_edge_max_width);
        lineWidthNarrow = getDimensionPixel(R.dimen.sidebar_container_edge_min_width);
        lineWidthWide = getDimensionPixel(R.dimen.sidebar_line_width_wide);
        layoutXWide = getDimensionPixel(R.dimen.sidebar_container_edge_max_width);
        // stateStyle drives the lineWidth and layoutX values used by the widen and narrow
        // animations.
        stateStyle = Folme.useValue(lineView);
    }

    /**
     * This ignores mirroring and is true only at rotation or orientation 0.
     */
    public static boolean isSidebarOnLeft() {
        // shouldUseRotation picks the source: the DockSettingsStore rotation when it is true, and
        // the VideoBoxSettings orientation otherwise.
        return DeviceStateUtils.shouldUseRotation() ? DockSettingsStore.getRotation() == 0 : VideoBoxSettings.getOrientation() == 0;
    }

    private boolean isFirstTimeMoving() {
        // The default is true, so the hint shows until showMovingViews or disableMovingViewsHint
        // writes false.
        return AppSettingsPrefs.getBoolean("pref_first_time_moving_sidebar", true);
    }

    /**
     * The line is dimmed to 40% opacity rather than removed, so it stays visible but less
     * prominent.
     */
    private void lowlightLine() {
        DebugLog.log("SidebarWrapper", "lowlightSidebarLine");
        SidebarAnimUtils.setViewAlpha(lineView, 0.4F);
    }

    /**
     * The delay is in milliseconds. Callers cancel first (see scheduleHideMovingViews) so that
     * only one hide is pending at a time.
     */
    private void restartHideTimer(long l) {
        lineView.postDelayed(hideMovingViewsTask, l);
    }

    /**
     * Animates lineWidth to lineWidthWide and layoutX to layoutXWide. onBegin calls
     * showMovingViews, which adds the hint only while the first-time preference is still true.
     * onUpdate applies each frame to the drawable and to the windows.
     */
    private void widenSidebarLine() {
        DebugLog.log("SidebarWrapper", "widenSidebarLine");
        // Both properties are first pinned to their current values, so the animation starts from
        // the line's present state rather than from a stale one.
        FolmeStyle to = ((FolmeStyle) stateStyle).setTo(new Object[]{"lineWidth", lineDrawable.getLineWidth(),
                "layoutX", getLayoutX()});
        int anInt = lineWidthWide;
        int anInt1 = layoutXWide;
        AnimConfig listeners = (new AnimConfig())
                .setEase(-2, 0.9f, 0.2f)
                .addListeners(new TransitionListener() {
                    public void onBegin(Object target, Collection properties) {
                        super.onBegin(target, properties);
                        SidebarBase.this.showMovingViews();
                        Log.i("SidebarWrapper", "onBegin: do not showSidebarMovingViews");
                    }

                    public void onUpdate(Object target, Collection properties) {
                        super.onUpdate(target, properties);
                        // Each property is looked up and null-checked on its own, so a frame that
                        // lacks one of them still applies the other.
                        UpdateInfo lineWidthInfo = UpdateInfo.findByName(properties, "lineWidth");
                        if (lineWidthInfo != null) {
                            float value = SidebarAnimUtils.getProgress(lineWidthInfo);

                            // Edge width shrinks linearly with progress: moving width at progress
                            // 0, moving minus min width at progress 1. For example, with moving 30
                            // and min 10 it goes 30 → 25 at 0.5 → 20.
                            peekLineDrawable(SidebarBase.this).edgeWidth = (int) (getLineWidthMoving(SidebarBase.this) - value * getMinLineWidth(SidebarBase.this));
                            // The drawable takes the animated line width along with a height
                            // interpolated at the same progress, so width and height change
                            // together.
                            peekLineDrawable(SidebarBase.this).resizeSidebarLine(lineWidthInfo.getFloatValue(), interpolateWidthFor(SidebarBase.this, value));
                        }

                        UpdateInfo layoutInfo = UpdateInfo.findByName(properties, "layoutX");
                        if (layoutInfo != null) {
                            // The sidebar's x is applied first, so lineViewLp below already holds
                            // this frame's x when the hint position is derived from it.
                            applyLayoutXFor(SidebarBase.this, layoutInfo.getIntValue());
                            if (getMovingViewOf(SidebarBase.this) != null) {
                                // Keep the hint window aligned with the sidebar line
                                WindowManager.LayoutParams lineViewLp = (WindowManager.LayoutParams) SidebarBase.this.getSidebarView().getLayoutParams();
                                WindowManager.LayoutParams movingViewLp = (WindowManager.LayoutParams) getMovingViewOf(SidebarBase.this).getLayoutParams();
                                // Copying gravity keeps the hint's x measured from the same screen
                                // edge as the line's window.
                                movingViewLp.gravity = lineViewLp.gravity;
                                // The hint is placed to the left of the line by the hint width,
                                // less the line's left margin (see getWindowOffset).
                                movingViewLp.x = lineViewLp.x + getWindowOffset(getMovingViewOf(SidebarBase.this).getContext());
                                getHostWindow(SidebarBase.this).updateSidebarLayoutParams(getMovingViewOf(SidebarBase.this),
                                        movingViewLp);
                            }
                        }
                    }
                });
        // The config carrying the listeners is passed together with the targets, so the listeners
        // see every frame of this transition.
        to.to(new Object[]{"lineWidth", anInt, "layoutX", anInt1, listeners});
    }

    /**
     * Linear interpolation between two dimensions. Progress 0 gives the height_2 value and
     * progress 1 gives the base value. For example, 20 and 40 at progress 0.25 give 25.
     */
    private float interpolateWidth(double progress) {
        int base = this.getDimensionPixel(R.dimen.sidebar_line_width_height_2);
        int delta = this.getDimensionPixel(R.dimen.sidebar_line_width_base) - base;
        return (float) ((double) base + (double) delta * progress);
    }

    public TurboLayout getTurboLayout() {
        return this.turboLayout;
    }

    /**
     * mirrored flips the result: a mirrored bar counts as left at rotation or orientation 0, and a
     * plain bar at any other value.
     */
    public boolean isLeft() {
        // For any given rotation or orientation, a plain bar counts as left exactly when
        // isSidebarOnLeft returns false.
        return DeviceStateUtils.shouldUseRotation() ?
                (this.mirrored ? DockSettingsStore.getRotation() == 0 : DockSettingsStore.getRotation() != 0) :
                (this.mirrored ? VideoBoxSettings.getOrientation() == 0 : VideoBoxSettings.getOrientation() != 0);
    }

    private int getLayoutX() {
        // Precondition: sidebarView must already hold WindowManager.LayoutParams, so widening and
        // narrowing only work after the sidebar window has been added.
        return ((WindowManager.LayoutParams) sidebarView.getLayoutParams()).x;
    }

    /**
     * The argument picks the source: true reads the rotation and false reads the orientation, with
     * the same mirrored flip as isLeft.
     */
    public boolean isLeftSide(boolean left) {
        return left ?
                (this.mirrored ? DockSettingsStore.getRotation() == 0 : DockSettingsStore.getRotation() != 0) :
                (this.mirrored ? VideoBoxSettings.getOrientation() == 0 : VideoBoxSettings.getOrientation() != 0);
    }

    /**
     * Cancelling before posting keeps a single pending hide and restarts the ten-second countdown
     * on each call.
     */
    public void scheduleHideMovingViews() {
        this.cancelHideTimer();
        this.restartHideTimer(10000L);
    }

    public void widenSidebar() {
        this.widenSidebarLine();
    }

    /**
     * Compares the stored position with half the screen width, using integer division. For
     * example, with width 1080 and padding 40, position 519 gives 519 + 20 = 539, which is below
     * 540, so it counts as left; position 520 and above count as right.
     */
    public boolean isInLeftHalf() {
        int widthPx = ScreenUtils.getScreenWidth();
        int dpValue = this.context.getResources().getDimensionPixelSize(R.dimen.sidebarMovePadding);
        int rotation = DockSettingsStore.getPosition();
        // Half the move padding is added to the position before comparing it with the screen
        // midpoint, which shifts the split slightly to the left.
        if (rotation + dpValue / 2 < widthPx / 2) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isMirrored() {
        return this.mirrored;
    }

    public boolean dispatchTouch(MotionEvent event) {
        // Forwards an event that arrived elsewhere to the line view, so it reaches touchListener
        // as if it had landed on the line.
        return this.lineView.dispatchTouchEvent(event);
    }

    public boolean dispatchGenericMotion(MotionEvent event) {
        // The listener receives these events only on mirrored bars of devices that support generic
        // motion, as set up in the constructor.
        return this.lineView.dispatchGenericMotionEvent(event);
    }

    @Override
    public String toString() {
        // isLeft reads the current rotation or orientation, so the text reflects the state at the
        // moment of the call.
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append("\t");
        sb.append("isLeft = ");
        sb.append(this.isLeft());
        return sb.toString();
    }

    public void releaseTouchListener() {
        // The field is never cleared, so each call releases the same listener again.
        SidebarTouchListener listener = this.touchListener;
        if (listener != null) {
            listener.release();
        }

    }

    /**
     * The container window is added before the animation bounds are prepared, since those bounds
     * depend on the attached sidebar.
     */
    public void showSidebar() {
        SidebarLayoutUtils.addSidebarWindow((SidebarWrapper) this, this.container, true);
        // The turbo layout starts hidden and fully transparent each time the sidebar is shown.
        this.hideTurboLayout();
        // The panel is created as it opens, before its bounds are taken.
        if (!this.isDockAdded()) {
            this.getWindowController().performCreateView((SidebarWrapper) this);
        }
        SidebarAnimUtils.prepareAnimBounds((SidebarWrapper) this);
    }

    public void setEdgeOffset(int edgeOffset) {
        this.edgeOffset = edgeOffset;
    }

    /**
     * Animates lineWidth to lineWidthNarrow and layoutX to 0. Unlike widening, the hint is not
     * moved during this animation; it is only removed.
     */
    public void narrowSidebarLine() {
        DebugLog.log("SidebarWrapper", "narrowSidebarLine");
        // The start is pinned to the current width and layout x, so a narrow that interrupts a
        // widen continues smoothly.
        FolmeStyle to = ((FolmeStyle) stateStyle).setTo(new Object[]{"lineWidth", lineDrawable.getLineWidth(),
                "layoutX", getLayoutX()});
        int anInt = lineWidthNarrow;
        AnimConfig listeners = (new AnimConfig())
                .setEase(-2, 0.9f, 0.3f)
                .addListeners(new TransitionListener() {
                    public void onBegin(Object target, Collection properties) {
                        super.onBegin(target, properties);
                        // Hints are removed both when narrowing begins and when it completes.
                        // Removal does nothing if no hint view is present, so calling it twice is
                        // harmless.
                        hideMovingViews();
                    }

                    public void onComplete(Object target) {
                        super.onComplete(target);
                        SidebarBase.this.hideMovingViews();
                    }

                    public void onUpdate(Object target, Collection properties) {
                        super.onUpdate(target, properties);
                        UpdateInfo lineWidthInfo = UpdateInfo.findByName(properties, "lineWidth");
                        if (lineWidthInfo != null) {
                            float progress = SidebarAnimUtils.getProgress(lineWidthInfo);
                            // Narrowing mirrors widening. Edge width runs from moving minus min
                            // width at progress 0 back up to the full moving width at progress 1.
                            peekLineDrawable(SidebarBase.this).edgeWidth = (int) (
                                    getLineWidthMoving(SidebarBase.this)
                                            - getMinLineWidth(SidebarBase.this)
                                            + progress * getMinLineWidth(SidebarBase.this)
                                    );
                            // The height uses 1 - progress, so it runs from the base value toward
                            // the height_2 value. For example, with height_2 20 and base 40,
                            // progress 0.25 gives 20 + 20 × 0.75 = 35.
                            peekLineDrawable(SidebarBase.this).resizeSidebarLine(lineWidthInfo.getFloatValue(),
                                    interpolateWidthFor(SidebarBase.this, (float) 1 - progress));
                        }

                        UpdateInfo layoutInfo = UpdateInfo.findByName(properties, "layoutX");
                        if (layoutInfo != null) {
                            applyLayoutXFor(SidebarBase.this, layoutInfo.getIntValue());
                        }

                    }
                });
        // Narrowing always ends at layout x 0, whatever offset widening applied.
        to.to(new Object[]{"lineWidth", anInt, "layoutX", 0, listeners});
    }

    /**
     * Changes the view's existing params object in place and then hands it back to
     * windowController. The view must already hold WindowManager.LayoutParams.
     */
    private void applyLayoutX(View view, int x) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        params.x = x;
        windowController.updateSidebarLayoutParams(view, params);
    }

    /**
     * The hint is shown at most once per preference state. The flag is cleared right after the
     * window is added, so later moves skip it.
     */
    public void showMovingViews() {
        if (this.isFirstTimeMoving()) {
            DebugLog.log("SidebarWrapper", "showSidebarMovingViews");
            this.movingView = View.inflate(this.context, R.layout.sidebar_move_hint, null);
            this.applyBlurIfNeeded(movingView);
            // This must follow the inflate above, because the icons are looked up inside
            // movingView.
            this.setupMovingIcons();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // The hint copies the sidebar window's params so it opens with the same type, gravity
            // and position.
            params.copyFrom((WindowManager.LayoutParams) sidebarView.getLayoutParams());
            // The hint window must not take touches
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            // The window is added before the preference is cleared. If addView throws, the hint
            // will be tried again next time.
            this.windowController.addViewWithOffset(movingView, params);
            AppSettingsPrefs.putBoolean("pref_first_time_moving_sidebar", false);
        }
    }

    private void setupMovingIcons() {
        // Only the phone icon registers the end callback, so that animation alone decides when the
        // hint removes itself; the other icons just play.
        setMovingIcon(R.drawable.sidebar_move_hand, R.id.sidebar_move_hint_hand);
        setMovingIcon(R.drawable.sidebar_move_forward, R.id.sidebar_move_hint_left_arrow);
        setMovingIcon(R.drawable.sidebar_move_back, R.id.sidebar_move_hint_right_arrow);
        setMovingIconAnimated(R.drawable.sidebar_move_smartphone, R.id.sidebar_move_hint_smart_phone, true);
    }

    private void setMovingIcon(int drawableResId, int imageViewId) {
        setMovingIconAnimated(drawableResId, imageViewId, false);
    }

    /**
     * The drawable resource must be an AnimatedVectorDrawable, otherwise the cast throws. Callers
     * must inflate movingView first.
     */
    private void setMovingIconAnimated(int drawableResId, int imageViewId, boolean addCallback) {
        Drawable drawable = context.getDrawable(drawableResId);
        AnimatedVectorDrawable vectorDrawable = (AnimatedVectorDrawable) drawable;
        ImageView imageView = movingView.findViewById(imageViewId);
        imageView.setImageDrawable(vectorDrawable);
        if (addCallback) {
            // Remove the hint once its animation has played
            vectorDrawable.registerAnimationCallback(new AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    super.onAnimationEnd(drawable);
                    DebugLog.trace("SidebarWrapper", "vectorDrawable onAnimationEnd!");
                    hideMovingViews();
                }
            });
        }
        // The animation starts after the callback is registered, so even a very short animation
        // cannot end unobserved.
        vectorDrawable.start();
    }

    /**
     * movingView is nulled after removal, so repeat calls from the timer, the animation end and
     * narrowing all reduce to no-ops.
     */
    public void hideMovingViews() {
        View view = this.movingView;
        if (view != null) {
            DebugLog.log("SidebarWrapper", "hideSidebarMovingViews");
            this.windowController.removeView(this.movingView);
            this.movingView = null;
        }

    }

    public void hideTurboLayout() {
        // With alpha at 0, setting the view visible again still shows nothing until its alpha is
        // raised.
        this.turboLayout.setVisibility(View.GONE);
        this.turboLayout.setAlpha(0.0F);
    }

    public void stopLine() {
        this.lineDrawable.stop();
    }

    public void cancelHideTimer() {
        // removeCallbacks matches the single hideMovingViewsTask instance and does nothing when no
        // hide is pending.
        this.lineView.removeCallbacks(this.hideMovingViewsTask);
    }

    public void resetLineDrawable() {
        this.lineDrawable.reset();
    }

    public void setMovingSidebar(boolean movingSidebar) {
        this.movingSidebar = movingSidebar;
    }

    /**
     * A pending hide is cancelled before alpha is restored, so the line returns to full opacity
     * and stays that way.
     */
    public void restoreLine() {
        this.cancelHideTimer();
        SidebarAnimUtils.setViewAlpha(this.lineView, 1.0F);
    }

    /** Moves the sidebar's line window to the given y. */
    public void updateLayoutY(int y) {
        // A null value fails instanceof, so nothing is updated while the view has no window
        // params, for example before its window is added.
        if (this.sidebarView.getLayoutParams() instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) this.sidebarView.getLayoutParams();
            lp.y = y;
            this.windowController.updateSidebarLayoutParams(this.sidebarView, lp);
        }
    }

    /** The bar keeps clear of the display cutout unless the cutout area is blacked out. */
    public boolean isAdaptCutout() {
        return !com.miui.common.utils.NotchUtils.isForceBlackEnabled(this.context);
    }

    public boolean isDockAdded() {
        return dockAdded;
    }

    public void setDockAdded(boolean dockAdded) {
        this.dockAdded = dockAdded;
    }

    public boolean isMovingSidebar() {
        return this.movingSidebar;
    }

    public RegionSamplingImageView getLineView() {
        return this.lineView;
    }

    public View getMovingView() {
        return this.movingView;
    }

    public SidebarLineDrawable getLineDrawable() {
        return this.lineDrawable;
    }

    public int getEdgeOffset() {
        return this.edgeOffset;
    }

    public String getName() {
        return this.name;
    }

    public SidebarCoverView getSidebarView() {
        return this.sidebarView;
    }

    public DockWindowManager getWindowController() {
        return this.windowController;
    }

    public FrameLayout getContainer() {
        return this.container;
    }

    public Context getContext() { return this.context; }

    /**
     * Returns the rounded pixel size of a dimension; all line widths and offsets here come from
     * this method.
     */
    public int getDimensionPixel(int id) {
        return this.context.getResources().getDimensionPixelSize(id);
    }

    /**
     * These static accessors let the anonymous animation listeners reach the private state of the
     * enclosing instance.
     */
    static int getLineWidthMoving(SidebarBase task) {
        return task.lineWidthMoving;
    }

    static int getMinLineWidth(SidebarBase task) {
        return task.lineWidthMin;
    }

    static SidebarLineDrawable peekLineDrawable(SidebarBase task) {
        return task.lineDrawable;
    }

    static float interpolateWidthFor(SidebarBase task, double progress) {
        return task.interpolateWidth(progress);
    }

    static void applyLayoutXFor(SidebarBase task, int x) {
        // The call goes through updateLayoutX, so the container follows the new x only while it is
        // attached.
        task.updateLayoutX(x);
    }

    static View getMovingViewOf(SidebarBase task) {
        return task.movingView;
    }

    static DockWindowManager getHostWindow(SidebarBase task) {
        return task.windowController;
    }

    /**
     * A negative offset of the hint width plus the line's left margin. For example, 200 and 12
     * give -188.
     */
    public static int getWindowOffset(Context context) {
        return -context.getResources().getDimensionPixelSize(R.dimen.side_bar_move_hint_view_width) + context.getResources().getDimensionPixelSize(R.dimen.sidebar_line_left_margin);
    }

    /**
     * The container is only updated while it is attached, because updating the layout of a view
     * that is not in a window fails.
     */
    private void updateLayoutX(int x) {
        applyLayoutX(this.sidebarView, x);
        if (this.container.isAttachedToWindow()) {
            applyLayoutX(this.container, x);
        }
    }

    /**
     * Called on the line view in the constructor and on each newly inflated hint view. Its only
     * change is to turn force dark off.
     */
    private void applyBlurIfNeeded(View view) {
        // This applies only from API 29 onward and only when blur is reported enabled for the
        // view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && BlurChecker.isForceDark(view)) {
            SidebarWindowHelper.setForceDark(view, false);
        }

    }

    /**
     * Static entry point to the private lowlightLine, for code outside the instance.
     */
    public static void lowlightFrom(SidebarBase task) {
        task.lowlightLine();
    }

    /**
     * The preference is written inside a catch-all so that a storage failure is logged rather than
     * thrown to the caller.
     */
    public static void disableMovingViewsHint() {
        try {
            AppSettingsPrefs.putBoolean("pref_first_time_moving_sidebar", false);
        } catch (Throwable e) {
            StringBuilder builder = new StringBuilder();
            builder.append("disableSidebarMovingViews: ");
            builder.append(e);
            Log.e("SidebarWrapper", builder.toString());
        }

    }

    /**
     * A negative position offset taken from a dimension resource.
     */
    public static int getWindowOffsetDelta(Context context) {
        return -context.getResources().getDimensionPixelSize(R.dimen.sidebar_move_mi_draw_position);
    }
}
