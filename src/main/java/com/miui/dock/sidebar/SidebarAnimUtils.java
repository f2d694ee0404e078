/*
 * Animates a sidebar between a thin line handle and an expanded panel by driving one shared
 * SidebarAnimParams with Folme value animations. prepareAnimBounds records start and target
 * rectangles for the line (relative to the line view) and for the panel (on screen), and snaps the
 * animated values back to the line state. handleSlidingTargetView turns a drag into a live
 * translate and scale and calls triggerTransform once the drag crosses the switch threshold. Every
 * animation frame then calls updateSidebarUi, which builds current rectangles from those captured
 * bounds and applies them to the line drawable and the panel view. All state is static, so one
 * transform is tracked at a time, and prepareAnimBounds must run first.
 */
package com.miui.dock.sidebar;

import android.content.Context;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.miui.common.AppContextHolder;
import com.miui.common.utils.ActivityUtils;
import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.DockLayoutUtils;
import com.miui.soltezo.utils.ScreenUtils;
import com.miui.soltezo.windowmanager.newbox.TurboLayout;

import app.util4.SidebarLayoutUtils;
import device.DeviceStateUtils;
import constants.DockSettingsStore;
import tracker.SidebarTracker;

import java.util.Collection;

import miui.os.Build;

import miuix.animation.Folme;
import miuix.animation.FolmeStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ViewProperty;
import com.miui.securitycenter.R;

/**
 * This is to calculate and perform side bar from flat status to full panel status.
 * x,y defines the RectF location of panel, while width/height defines its size.
 */
public abstract class SidebarAnimUtils {

    private static final String TAG = "SidebarAnimUtils";

    // bounds of the sidebar line before and after the transform
    private static final RectF sLineInitBounds = new RectF();
    /**
     * Line bounds when the panel is fully expanded, relative to the line view because its screen
     * location is subtracted in prepareAnimBounds.
     */
    private static final RectF sLineTargetBounds = new RectF();

    /**
     * The panel starts from the line's own rectangle moved to screen coordinates, so it grows out
     * of the line.
     */
    private static final RectF sPanelInitBounds = new RectF();
    private static final RectF sPanelTargetBounds = new RectF();

    /**
     * Line rectangle applied by the last frame, compared in updateSidebarUi to skip frames with no
     * change; prepareAnimBounds empties it.
     */
    private static final RectF sCurrentBounds = new RectF();

    /**
     * Holds translateX, scale, radius and five fractions (x, y, width, height, alpha) that
     * triggerTransform drives to 0 for the line and 1 for the panel.
     */
    private static final SidebarAnimParams sSidebarAnimParams = new SidebarAnimParams();

    // indicates the bar was expand to panel/shrank to line
    private static boolean sCurrentToPanel = false;

    private static boolean sIsLeft = false;

    /**
     * Line colour captured before the transform; -1 means no colour is saved.
     */
    private static int sSavedState = -1;

    /**
     * Shared by every expand; triggerTransform appends a listener to it on each call, so
     * prepareAnimBounds must clear it. The special entries give x, y and alpha their own curve
     * parameters instead of the default ease.
     */
    private static final AnimConfig sExpandConfig = new AnimConfig()
            .setEase(-2, 0.9f, 0.35f)
            .setSpecial("x", -2L,
                    0.9f, 0.3f)
            .setSpecial("y", -2L,
                    0.9f, 0.3f)
            .setSpecial("alpha", -2L,
                    0.9f, 0.2f);

    /**
     * Collapse counterpart of sExpandConfig; here only width and height get their own curve
     * parameters.
     */
    private static final AnimConfig sCollapseConfig = new AnimConfig()
            .setEase(-2, 0.9f, 0.3f)
            .setSpecial("width", -2L,
                    0.9f, 0.25f)
            .setSpecial("height", -2L,
                    0.9f, 0.25f);

    /**
     * Returns the absolute fraction of the start-to-target distance covered, so a reversed range
     * still gives a positive value. With start 10, target 30 and value 25 it gives 15 / 20 = 0.75.
     */
    public static float getProgress(UpdateInfo update) {
        // Equal start and target would divide by zero, so this case counts as finished.
        if (update.animInfo.targetValue == update.animInfo.startValue) {
            return 1.0f;
        }
        return (float) Math.abs((update.getFloatValue() - update.animInfo.startValue) /
                (update.animInfo.targetValue - update.animInfo.startValue));
    }

    /**
     * The full-panel colour, in its night or day form, is used only while the panel reports itself
     * expanded; otherwise the flat colour is used.
     */
    private static int getBackgroundColor(SidebarWrapper wrapper) {
        TurboLayout state = wrapper.getTurboLayout();
        Context context = wrapper.getContext();
        if (state != null && state.isExpanded()) {
            if (app.common.ViewUtils.isNightMode(context)) {
                return context.getColor(R.color.sidebar_background_full_dark);
            } else {
                return context.getColor(R.color.sidebar_background_full);
            }
        }
        return context.getColor(R.color.sidebar_background_flat);
    }

    /**
     * Must run before any transform, because every value in updateSidebarUi interpolates between
     * the bounds captured here. It also resets the animated values to the line state and clears
     * the listeners of both configs.
     */
    public static void prepareAnimBounds(SidebarWrapper wrapper) {
        SidebarLineDrawable lineDrawable = wrapper.getLineDrawable();
        // Saved so restoreSavedState can undo the recolouring that handleSlidingTargetView applies
        // when the threshold is crossed.
        sSavedState = lineDrawable.getLineColor();

        sLineInitBounds.set(lineDrawable.getBounds());
        RegionSamplingImageView lineView = wrapper.getLineView();
        lineView.stopRegionSampling();
        int[] lineViewLoc = new int[2];
        lineView.getLocationOnScreen(lineViewLoc);
        Log.d(TAG, "lineViewLoc on screen x = " + lineViewLoc[0] + "  y = " + lineViewLoc[1]);
        sPanelInitBounds.set(sLineInitBounds);
        // Example: line bounds (0, 400, 12, 600) with the line view at screen (1068, 0) give a
        // panel start of (1068, 400, 1080, 600).
        sPanelInitBounds.offset(lineViewLoc[0], lineViewLoc[1]);

        TurboLayout panel = wrapper.getTurboLayout();
        if (panel.getMeasuredHeight() == 0) {
            // A panel created just now has had no layout pass yet.
            panel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) panel.getLayoutParams();
        // The target width leaves out leftPad and rightPad. With leftMargin 20, leftPad 8, width
        // 300, rightPad 8, topMargin 100 and height 500, the target is (28, 100, 320, 600).
        float left = lp.leftMargin + panel.leftPad;
        float top = lp.topMargin;
        float right = panel.getMeasuredWidth() + left - panel.rightPad;
        float bottom = panel.getMeasuredHeight() + top;
        sPanelTargetBounds.set(left, top, right, bottom);

        sIsLeft = DeviceStateUtils.isFolded();
        // The line's target hugs the panel's handle edge: the left edge of the panel on the left
        // side, otherwise its right edge minus the handle width, converted back to line-view
        // coordinates.
        if (wrapper.isLeftSide(sIsLeft)) {
            sLineTargetBounds.left = sPanelTargetBounds.left - lineViewLoc[0];
            sLineTargetBounds.right = sLineTargetBounds.left + panel.getHandleWidth(true);
        } else {
            sLineTargetBounds.left = sPanelTargetBounds.right
                    - panel.getHandleWidth(false) - lineViewLoc[0];
            sLineTargetBounds.right = sLineTargetBounds.left + panel.getHandleWidth(false);
        }

        sLineTargetBounds.top = sPanelTargetBounds.top - lineViewLoc[1] + panel.getPaddingTop();
        sLineTargetBounds.bottom = sLineTargetBounds.top + panel.getMeasuredHeight();

        Log.d(TAG, "sLineInitBounds = " + sLineInitBounds
                + " sLineTargetBounds = " + sLineTargetBounds);
        Log.d(TAG, "sPanelInitBounds = " + sPanelInitBounds + " sPanelTargetBounds = "
                + sPanelTargetBounds);

        // reset
        sCurrentToPanel = false;

        FolmeStyle folmeStyle = Folme.useValue(sSidebarAnimParams);
        float radius = SidebarLayoutUtils.getCornerRadius(AppContextHolder.getContext());
        // setTo jumps to the line state without animating, so the next transform starts from the
        // rectangles just captured.
        folmeStyle.setTo("translateX", 0f,
                "scale", 1f,
                "x", 0f,
                "y", 0f,
                "width", 0f,
                "height", 0f,
                "alpha", 0f,
                "radius", radius);

        // Listeners from earlier triggerTransform calls would otherwise fire again, running old
        // completion callbacks and duplicate UI updates.
        sExpandConfig.listeners.clear();
        sCollapseConfig.listeners.clear();

        sCurrentBounds.setEmpty();
    }

    /**
     * Switches when the drag exceeds half the configured offset in either direction. With an
     * offset of 100 px, a drag of 60 or -60 gives true and a drag of 50 gives false.
     */
    public static boolean shouldSwitchToPanel(SidebarWrapper wrapper, float translateX) {
        float width = wrapper.getDimensionPixel(R.dimen.sidebar_switch_to_panel_offset);
        float movedPercent = translateX / width;
        return Math.abs(movedPercent) > 0.5f;
    }

    public static void resetSavedState() {
        sSavedState = -1;
    }

    public static void restoreSavedState(SidebarWrapper wrapper) {
        if (sSavedState != -1) {
            wrapper.getLineDrawable().updateLineColor(sSavedState);
        }
    }

    /**
     * Animates to the given alpha through a Folme state rather than setting it at once; despite
     * its name, fromState is the target.
     */
    public static void setViewAlpha(View target, float alpha) {
        Log.i(TAG, "setAlpha: alpha = " + alpha);
        AnimState fromState = new AnimState().add(ViewProperty.ALPHA, alpha);
        Folme.useAt(target).state().to(fromState);
    }

    public static void handleSlidingTargetView(final SidebarWrapper wrapper, float x) {
        float distance = ScreenUtils.getScreenWidth();
        // Friction-damped drag as a fraction of the screen width; its sign is flipped below when
        // the sidebar is not on the left, so pulling inward counts as positive.
        float transProgress = Folme.afterFrictionValue(x, distance) / distance;
        boolean isAnimatingLeft = wrapper.isLeftSide(sIsLeft);
        if (!isAnimatingLeft) {
            transProgress *= -1;
        }
        // Clamped at zero and at most 36 dp times the progress. A progress of 0.2 gives 7.2 dp and
        // a scale of 1.03.
        float translateX = Math.max(0,
                transProgress * ScreenUtils.dpToPx(wrapper.getContext(), 36));
        float scale = 1.0f + 0.15f * transProgress;
        // The live translate and scale are shown only in landscape, but the threshold check below
        // runs in every orientation.
        if (ScreenUtils.isLandscape(wrapper.getContext())) {
            float direction = isAnimatingLeft ? 1.0f : -1.0f;
            translateXAndScale(wrapper, translateX * direction, scale);
        }
        // The threshold uses the raw drag x, not the friction-damped value.
        boolean toPanel = shouldSwitchToPanel(wrapper, x);
        Log.d(TAG, "handleSlidingTargetView: translateX = " + translateX + " scale = "
                + scale + " toPanel = " + toPanel
                + " needToPanel = " + sCurrentToPanel);
        if (sCurrentToPanel != toPanel) {
            wrapper.getLineDrawable().updateLineColor(getBackgroundColor(wrapper));
            boolean sideBarAccelerationSwitch = DeviceUtils.isAccelerationSupported()
                    && DockSettingsStore.isAccelerationEnabled(wrapper.getContext());
            // On non-international builds with acceleration enabled, the line is only recoloured
            // and no transform starts here.
            if (!Build.IS_INTERNATIONAL_BUILD && sideBarAccelerationSwitch) {
                return;
            }
            // translateX is never negative, so it gets its sign back here for the right side.
            triggerTransform(wrapper, toPanel, isAnimatingLeft ? translateX : -translateX,
                    scale, null);
        }
    }

    static void refreshSidebarUi(SidebarWrapper wrapper, boolean isLeft) {
        updateSidebarUi(wrapper, isLeft);
    }

    /**
     * Builds each edge of the line and panel rectangles from one animated value: x for left, y for
     * top, width and height for size (both multiplied by scale), plus translateX added to left.
     */
    private static void updateSidebarUi(SidebarWrapper wrapper, boolean isLeft) {
        RectF lineCurBounds = new RectF();
        RectF panelCurBounds = new RectF();
        SidebarAnimParams params = sSidebarAnimParams;

        // use x movement as line/panel view movement reference
        float progress = params.getX();

        // update current bounds of sidebar line/panel view
        lineCurBounds.left = Folme.valueFromPer(
                progress, sLineInitBounds.left, sLineTargetBounds.left) + params.getTranslateX();
        lineCurBounds.top = Folme.valueFromPer(
                params.getY(), sLineInitBounds.top, sLineTargetBounds.top);
        lineCurBounds.right = lineCurBounds.left + Folme.valueFromPer(
                params.getWidth(), sLineInitBounds.width(), sLineTargetBounds.width())
                * params.getScale();
        lineCurBounds.bottom = lineCurBounds.top + Folme.valueFromPer(
                params.getHeight(), sLineInitBounds.height(), sLineTargetBounds.height())
                * params.getScale();

        // Only the line rectangle is compared, so a frame in which only alpha or radius changes is
        // skipped too.
        if (sCurrentBounds.equals(lineCurBounds)) {
            Log.d(TAG, "end updateSidebarUI: nothing to update!");
            return;
        } else {
            sCurrentBounds.set(lineCurBounds);
        }

        panelCurBounds.left = Folme.valueFromPer(
                progress, sPanelInitBounds.left, sPanelTargetBounds.left) + params.getTranslateX();
        panelCurBounds.top = Folme.valueFromPer(
                params.getY(), sPanelInitBounds.top, sPanelTargetBounds.top);
        panelCurBounds.right = panelCurBounds.left + Folme.valueFromPer(
                params.getWidth(), sPanelInitBounds.width(), sPanelTargetBounds.width())
                * params.getScale();
        panelCurBounds.bottom = panelCurBounds.top + Folme.valueFromPer(
                params.getHeight(), sPanelInitBounds.height(), sPanelTargetBounds.height())
                * params.getScale();

        final TurboLayout panel = wrapper.getTurboLayout();
        float radius = params.getRadius();
        if (panel.getDockLayout() != null) {
            DockLayoutUtils.setCornerRadius(panel.getDockLayout(), radius);
        }
        // The pivot sits at the top of the handle-side edge, so scaling keeps that edge in place.
        panel.setPivotX(isLeft ? 0 : panel.getWidth());
        panel.setPivotY(0);
        // Ratio to the fully expanded width; a current width of 146 against a target of 292 gives
        // 0.5.
        float scale = panelCurBounds.width() / sPanelTargetBounds.width();

        wrapper.getLineDrawable().resizeToPanel(lineCurBounds, radius);

        // On the left, the scaled leftPad is removed because the target bounds exclude padding. On
        // the right, the panel is placed from the screen's right edge using the gap between the
        // line's current right edge and the line view's width.
        float landscapeStart = isLeft
                ? panelCurBounds.left - panel.leftPad * scale
                : (ScreenUtils.getScreenWidth()
                - panel.getWidth()
                - (wrapper.getLineView().getWidth() - lineCurBounds.right)
                + panel.rightPad * scale);
        panel.setX(landscapeStart);
        // The panel follows the animated top only in landscape; otherwise it stays at the top.
        panel.setY(ScreenUtils.isLandscape(wrapper.getContext()) ? panelCurBounds.top : 0f);
        panel.setScaleX(scale);
        scale = panelCurBounds.height() / sPanelTargetBounds.height();
        panel.setScaleY(scale);

        // Cross-fade: the line's opacity is always the complement of the panel's.
        wrapper.getLineView().setAlpha(1 - params.getAlpha());
        panel.setAlpha(params.getAlpha());
    }

    /**
     * Animates only translateX and scale, leaving the five fractions alone. A new config is built
     * on each call, so its listener does not pile up like those on the shared configs.
     */
    public static void translateXAndScale(final SidebarWrapper wrapper, float x, float scale) {
        final boolean isLeft = wrapper.isLeftSide(sIsLeft);
        Log.i(TAG, "translateXAndScale: left = " + isLeft + " translateX = " + x
                + " scale = " + scale);
        Log.d(TAG, "translateXAndScale sSidebarAnimParams: " + sSidebarAnimParams);
        FolmeStyle folmeStyle = Folme.useValue(sSidebarAnimParams);
        AnimState fromState = new AnimState("translate_and_scale")
                .add("translateX", x)
                .add("scale", scale);
        AnimConfig config = new AnimConfig().enableStartImmediately(true)
                .addListeners(new TransitionListener() {
                    @Override
                    public void onUpdate(Object toTag, Collection<UpdateInfo> update) {
                        super.onUpdate(toTag, update);
                        refreshSidebarUi(wrapper, isLeft);
                    }
                });
        folmeStyle.to(fromState, config);
    }

    public static void triggerTransform(final SidebarWrapper wrapper, final boolean toPanel, float tx,
                                        float scale, final Runnable onAnimCompleted) {
        // Read once and captured by the listener, so the tracking choice stays fixed for this
        // animation.
        final boolean sideBarAccelerationSwitch = DeviceUtils.isAccelerationSupported()
                && DockSettingsStore.isAccelerationEnabled(wrapper.getContext());
        Log.d(TAG, "triggerTransform: toPanel = " + toPanel + " currentToPanel = "
                + sCurrentToPanel + " sideBarAccelerationSwitch = " + (sideBarAccelerationSwitch));
        final boolean isLeft = wrapper.isLeftSide(sIsLeft);
        Log.i(TAG, "triggerTransform: toPanel = " + toPanel + " currentToPanel = "
                + sCurrentToPanel + " sidebarWrapper = " + (isLeft));
        Log.d(TAG, "triggerTransform sSidebarAnimParams: " + sSidebarAnimParams);
        FolmeStyle folmeStyle = Folme.useValue(sSidebarAnimParams);
        // The radius target is the same in both directions, so the corner radius only returns to
        // its configured value.
        AnimState fromState = new AnimState("transform")
                .add("translateX", tx)
                .add("scale", scale)
                .add("x", toPanel ? 1f : 0f)
                .add("y", toPanel ? 1f : 0f)
                .add("width", toPanel ? 1f : 0f)
                .add("height", toPanel ? 1f : 0f)
                .add("alpha", toPanel ? 1f : 0f)
                .add("radius", SidebarLayoutUtils.getCornerRadius(AppContextHolder.getContext()));
        folmeStyle.to(fromState, (toPanel ? sExpandConfig : sCollapseConfig).addListeners(
                new TransitionListener() {
                    @Override
                    public void onBegin(Object toTag) {
                        super.onBegin(toTag);
                        // Tracking runs only on non-international builds with acceleration
                        // enabled; begin is reported with true, and both complete and cancel with
                        // false.
                        if (!Build.IS_INTERNATIONAL_BUILD && sideBarAccelerationSwitch) {
                            Log.i(TAG, "onBegin!" + toTag + " isLeft = "
                                    + isLeft + "toPanel = " + (toPanel ? 472 : 473));
                            SidebarTracker.getInstance().trackEvent(toPanel
                                    ? 472L
                                    : 473L,
                                    SystemClock.elapsedRealtime(), true);
                        }
                    }

                    @Override
                    public void onComplete(Object toTag) {
                        super.onComplete(toTag);
                        // The caller's completion runs before the completion event is tracked; a
                        // cancelled animation never runs it.
                        if (onAnimCompleted != null) {
                            onAnimCompleted.run();
                        }
                        if (!Build.IS_INTERNATIONAL_BUILD && sideBarAccelerationSwitch) {
                            Log.i(TAG, "onComplete!" + toTag +
                                    " onAnimCompleted = " + onAnimCompleted + "toPanel = "
                                    + (toPanel ? 472 : 473));
                            SidebarTracker.getInstance().trackEvent(toPanel
                                    ? 472L
                                    : 473L,
                                    SystemClock.elapsedRealtime(), false);
                        }
                    }

                    @Override
                    public void onCancel(Object toTag) {
                        super.onCancel(toTag);
                        if (!Build.IS_INTERNATIONAL_BUILD && sideBarAccelerationSwitch) {
                            SidebarTracker.getInstance().trackEvent(toPanel
                                    ? 472L
                                    : 473L,
                                    SystemClock.elapsedRealtime(), false);
                            Log.i(TAG, "onCancel!" + toTag +
                                    " onAnimCompleted = " + onAnimCompleted + "toPanel = "
                                    + (toPanel ? 472 : 473));
                        }
                    }

                    @Override
                    public void onUpdate(Object toTag, Collection<UpdateInfo> update) {
                        super.onUpdate(toTag, update);
                        refreshSidebarUi(wrapper, isLeft);
                    }
                }));
        // Set as soon as the animation starts, not when it completes, so dragging back across the
        // threshold reverses a transform already in progress.
        sCurrentToPanel = toPanel;
    }

}
