/*
 * Shows floating app icons ("bubbles") for windows pinned at a screen edge, and turns taps and
 * drags on them into window-mode changes through MiuiFreeFormManager. A tap unpins the window at
 * the icon's bounds and, if that works, dismisses the bubble after a delay. A drag rescales the
 * icon whenever its previewed mode changes. On release the icon either settles back at the edge or
 * unpins into bounds predicted from the fling. Icons live in an inner container whose child count
 * is the bubble count. Their on-screen bounds, plus any visible flyouts, make up the touchable
 * region reported through an insets listener that lives while the view is attached. Configuration
 * changes are compared with a stored copy to decide whether to re-place bubbles, hide flyouts or
 * reload icons.
 */
package com.miui.bubbles;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.miui.bubbles.animation.BubbleAnimator;
import com.miui.bubbles.controller.FreeFormController;
import com.miui.bubbles.data.EdgeState;
import com.miui.bubbles.data.FreeformMode;
import com.miui.bubbles.utils.BubbleMessageTrackUtil;
import com.miui.bubbles.utils.BubblesDimenUtils;
import com.miui.bubbles.utils.TipsManager;
import com.miui.bubbles.views.BubbleImageView;
import com.miui.bubbles.views.BubbleMessageView;

import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;

import miui.app.MiuiFreeFormManager;
import miui.securityspace.XSpaceUserHandle;

/**
 * The only constructor needs the controller and bubble data, so this view can't be inflated from
 * XML.
 */
@SuppressLint("ViewConstructor")
public class BubbleStackView extends FrameLayout {
    private static final String TAG = "MiuiBubbles.BSV";
    /**
     * Used twice: as friction when predicting where a fling ends in onUp, and multiplied by 375 in
     * onMove to give a speed threshold of 4 × 375 = 1500.
     */
    private static final float EDGE_FRICTION = 4f;
    /**
     * Delay in milliseconds before dismissing a bubble after a successful unpin, and before an
     * edge-settled icon is marked pinned.
     */
    private static final int BUBBLE_DISMISS_DELAY_INTERVAL = 500;
    /**
     * Bit tested against Configuration.diff in isThemeChanged.
     */
    private static final int CONFIG_THEME_CHANGED = 0x80000000;

    /**
     * Created in the constructor and registered in onAttachedToWindow; insetsListener keeps the
     * handle returned there so onDetachedFromWindow can remove the same registration.
     */
    private final ViewTreeObserverCompat.OnComputeInternalInsetsCompatListener listener;
    private Object insetsListener;
    /**
     * Scratch objects shared by getTouchableRegion and the insets callback; mTempRegion is
     * refilled on every compute, so dump and showOrHideBubbleTemporary print the last computed
     * region.
     */
    private final Rect mTempRect = new Rect();
    private final Region mTempRegion = new Region(mTempRect);

    private final FrameLayout mBubbleContainer;

    private final BubblePositioner mPositioner;
    private final BubbleData mBubbleData;
    private final Configuration mConfiguration;

    /**
     * Ensures requestUpdate adds at most one pre-draw listener until that listener has fired.
     */
    private boolean mViewUpdatedRequested = false;

    private final Handler mHandler;

    /**
     * One-shot listener: on the first pre-draw it unregisters itself and clears the flag so a
     * later requestUpdate can register again; returning false cancels that drawing pass, per the
     * OnPreDrawListener contract.
     */
    private final ViewTreeObserver.OnPreDrawListener mViewUpdater = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            getViewTreeObserver().removeOnPreDrawListener(mViewUpdater);
            mViewUpdatedRequested = false;
            return false;
        }
    };

    private final OnClickListener mBubbleClickListener = new StackViewListener() {
        @Override
        public void onClick(View view) {
            // Views not mapped to a bubble are ignored.
            Bubble bubble = mBubbleData.getBubbleWithView(view);
            Log.i(TAG, "onClick: " + bubble);
            if (bubble == null) {
                return;
            }
            Rect bounds = new Rect();
            // Icons sit at the container's origin and are placed only by translation (see
            // addBubble), so translation plus size gives the icon's rectangle in container
            // coordinates.
            int startX = (int)view.getTranslationX();
            int startY = (int)view.getTranslationY();
            bounds.set(startX, startY, startX + view.getWidth(), startY + view.getHeight());
            // On success the bubble is dismissed after BUBBLE_DISMISS_DELAY_INTERVAL; on failure
            // the icon stays and dims again.
            boolean exitSuccessfully = MiuiFreeFormManager.unPinFloatingWindow(bounds, bubble.stackId, 0, 0, true);
            BubbleAnimator.resetEdgeAlpha(bubble.getIconView());
            if (exitSuccessfully) {
                mHandler.postDelayed(new BubbleStackAnimRunnable(this, bubble), BUBBLE_DISMISS_DELAY_INTERVAL);
            } else {
                Log.i(TAG, "onClick: change mode failed, " + bubble);
                bubble.getIconView().postReduceAlphaTask(mHandler);
            }
        }

        // Callback used by the delayed dismiss runnable; dismissBubbleIfExists skips bubbles that
        // are already gone.
        @Override
        public void onStackBubble(Bubble bubble) {
            dismissBubbleIfExists(bubble);
        }
    };

    private final RelativeTouchListener mBubbleTouchListener = new RelativeTouchListener() {
        @Override
        public boolean onDown(View v, MotionEvent ev) {
            // Returning false for other views means this listener takes no part in their gesture.
            if (!(v instanceof BubbleImageView)) {
                Log.i(TAG, "onDown: v invalid view");
                return false;
            }
            BubbleImageView iconView = (BubbleImageView)v;
            Log.i(TAG, "onDown: " + v + " edgeState = " + iconView.getEdgeState());
            // Any touch hides every flyout and brings the touched icon back to full alpha.
            hideFlyoutImmediate();
            BubbleAnimator.resetEdgeAlpha(iconView);
            return true;
        }

        @Override
        public void onMove(View v, MotionEvent ev, float viewInitialX, float viewInitialY,
                           float dx, float dy, float velX, float velY) {
            BubbleImageView bubbleView = null;
            Bubble bubble = mBubbleData.getBubbleWithView(v);
            // Only the bubble's own icon view may be dragged; any other view mapped to the bubble
            // is ignored.
            if (bubble == null || bubble.getIconView() != v) {
                Log.i(TAG, "onMove: buuble is null or iconView is null");
                return;
            }
            bubbleView = bubble.getIconView();
            bubbleView.setEdgeState(EdgeState.DRAGGING);
            BubbleImageView.DragState dragState = bubbleView.getDragState();
            // Target position: the view's initial position plus the drag delta.
            float finalPosX = viewInitialX + dx;
            float finalPosY = viewInitialY + dy;

            {
                FreeformMode preMode = dragState.preMode;
                // When the merged speed is at most 1500, the preview mode is re-guessed from
                // horizontal travel; faster drags keep the previous preview, so the icon does not
                // flip modes mid-fling.
                if (BubblePositioner.mergeXY(velX, velY) <= EDGE_FRICTION * 375) {
                    preMode = mPositioner.guessMode(Math.abs(dx), bubble.mFreeformMode);
                }

                // Non-edge previews subtract centerPos from the target; edge previews use the raw
                // drag position.
                if (preMode != FreeformMode.MODE_EDGE) {
                    finalPosX -= centerPos.x;
                    finalPosY -= centerPos.y;
                }

                // Scale animations start only when the preview mode changes, not on every move
                // event: edge scales to pinFloatingWindowPos, other modes to the bubble's pre-mode
                // bounds.
                if (preMode != dragState.preMode) {
                    Log.i(TAG, "onMove: " + preMode + "\t bubble key=" + bubble.getKey());
                    dragState.preMode = preMode;
                    if (preMode == FreeformMode.MODE_EDGE) {
                        BubbleAnimator.animScaleTo(bubbleView, bubble.pinFloatingWindowPos, true, null);
                    } else {
                        BubbleAnimator.animScaleTo(bubbleView, bubble.getPreModeBounds(), false, null);
                    }
                }
            }
            BubbleAnimator.moveStackFromTouch(mPositioner, v, finalPosX, finalPosY);
            // Draws the dragged icon above its siblings.
            v.bringToFront();
        }

        @Override
        public void onUp(View v, MotionEvent ev, float viewInitialX, float viewInitialY, float dx, float dy, float velX, float velY) {
            Bubble bubble = mBubbleData.getBubbleWithView(v);
            if (bubble == null) {
                return;
            }
            float finalTouchX = viewInitialX + dx;
            float finalTouchY = viewInitialY + dy;
            // Predicts where the fling would stop under EDGE_FRICTION; finalModeIsEdge uses both
            // the release point and the prediction to choose between docking at the edge and
            // unpinning.
            PointF predictedPos = BubbleAnimator.getPredict(finalTouchX, finalTouchY, velX, velY, EDGE_FRICTION);
            boolean shouldMoveBackToEdge = mPositioner.finalModeIsEdge(finalTouchX, finalTouchY, predictedPos.x, predictedPos.y, velX, velY);

            final BubbleImageView iconView = (BubbleImageView)v;

            if (!shouldMoveBackToEdge) {
                // Target bounds for the bubble's current mode at the predicted point. scaledBounds
                // is a copy resized to the app bounds size (freeform) or the small-window size
                // (other modes), and is the rectangle passed to unPinFloatingWindow.
                Rect finalBounds = mPositioner.finalBounds(bubble, bubble.mFreeformMode, predictedPos.x - centerPos.x, predictedPos.y - centerPos.y);
                final Rect scaledBounds = new Rect(finalBounds);
                Log.i(TAG, "onUp: BubbleKey=" + bubble.getKey() + "\tfinalBounds=" + finalBounds);
                if (bubble.mFreeformMode == FreeformMode.MODE_FREEFORM) {
                    BubblePositioner.scaleCenterHorizontalWidth(scaledBounds, bubble.mAppBounds.width(), bubble.mAppBounds.height());
                } else {
                    BubblePositioner.scaleSizeCenter(scaledBounds, bubble.smallWindowBounds.width(), bubble.smallWindowBounds.height());
                }
                // Runs when the move animation ends; isValid makes the body run at most once. A
                // failed unpin sends the icon back to the edge; a successful one dismisses the
                // bubble after the delay through onNestedBubble.
                Runnable moveEndTask = new NestedListener() {
                    boolean isValid = true;
                    @Override
                    public void run() {
                        if (!isValid) return;
                        isValid = false;
                        if (!MiuiFreeFormManager.unPinFloatingWindow(scaledBounds, bubble.stackId, 0, 0, false)) {
                            // back to edge dock.
                            Log.i(TAG, "bubble="+ bubble.getKey() + "switch to mini/freeform failed, then back to edge: finalBounds=" + finalBounds);
                            // finalBounds goes through adjustEdgeToAvoidIntersect before being
                            // used as the edge target, the recorded bubble rect and the pinned
                            // window position.
                            mPositioner.adjustEdgeToAvoidIntersect(bubble, finalBounds);
                            Log.i(TAG, "bubble="+ bubble.getKey() + "after pre mode bounds to edge horizontal, finalBounds=" + finalBounds);
                            iconView.setEdgeState(EdgeState.ANIMATING);
                            BubbleAnimator.animMoveBubbleTo(v, new BubbleImageViewUpdateRunnable(iconView), finalBounds);
                            BubbleAnimator.animScaleTo((BubbleImageView) v, finalBounds, true, null);
                            mPositioner.setBubbleRect(bubble, finalBounds);
                            MiuiFreeFormManager.updatePinFloatingWindowPos(finalBounds, bubble.stackId);
                        } else {
                            iconView.setEdgeState(EdgeState.UNDEFINE);
                            Handler mainHandler = mHandler;
                            mainHandler.postDelayed(new BubbleStackNestedRunnable(this, bubble), BUBBLE_DISMISS_DELAY_INTERVAL);
                        }
                    }

                    @Override
                    public void onNestedBubble(Bubble bubble) {
                        dismissBubbleIfExists(bubble);
                    }
                };

                // ANIMATING is set before the animations start and changed only in moveEndTask.
                iconView.setEdgeState(EdgeState.ANIMATING);
                BubbleAnimator.animMoveBubbleTo(v, moveEndTask, finalBounds);
                BubbleAnimator.animScaleTo(iconView, scaledBounds, false, null);

            } else {
                // Half the bubble size is added to the predicted x before computing edge bounds;
                // for a 120 px bubble that is +60.
                final int bubbleSize = mPositioner.getBubbleSize() / 2;
                final Rect finalBounds = mPositioner.finalBounds(bubble, FreeformMode.MODE_EDGE,
                        (int) predictedPos.x + bubbleSize, (int) predictedPos.y);

                // Marks the icon as pinned at the edge, with edge preview mode, and schedules its
                // dimming. It is scheduled both as the move animation's end action and through
                // mHandler after BUBBLE_DISMISS_DELAY_INTERVAL.
                Runnable moveEndTask = new Runnable() {

                    @Override
                    public void run() {
                        BubbleStackView.this.removeCallbacks(this);
                        iconView.postReduceAlphaTask(mHandler);
                        iconView.setEdgeState(EdgeState.PINNED);
                        iconView.getDragState().preMode = FreeformMode.MODE_EDGE;
                    }

                };

                iconView.setEdgeState(EdgeState.ANIMATING);
                BubbleAnimator.animMoveBubbleTo(v, moveEndTask, finalBounds);
                BubbleAnimator.animScaleTo(iconView, finalBounds, true, null);
                // The bubble rect and the system's pinned position are updated at once, before the
                // animation finishes.
                mPositioner.setBubbleRect(bubble, finalBounds);
                MiuiFreeFormManager.updatePinFloatingWindowPos(finalBounds, bubble.stackId);
                mHandler.postDelayed(moveEndTask, BUBBLE_DISMISS_DELAY_INTERVAL);
            }
        }
    };

    public BubbleStackView(@NonNull Context context, BubbleController controller, BubbleData data) {
        super(context);
        // Main-looper handler used for every posted and delayed task in this view.
        mHandler = new Handler(Looper.getMainLooper());
        mBubbleData = data;
        mPositioner = controller.getPositioner();
        // Private copy of the configuration, used as the baseline that onConfigurationChanged
        // compares against.
        mConfiguration = new Configuration();
        mConfiguration.updateFrom(context.getResources().getConfiguration());
        // Holds only bubble icons; getBubbleCount and getTouchableRegion index its children.
        mBubbleContainer = new FrameLayout(context);
        // Clipping is off on both layers so scaled icons and shadows can draw beyond their
        // parents' bounds.
        mBubbleContainer.setClipChildren(false);
        this.addView(mBubbleContainer, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        setBackgroundColor(Color.TRANSPARENT);
        this.setClipChildren(false);
        // Forces left-to-right layout so that translation-based positions are not mirrored in
        // right-to-left locales.
        this.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        listener = new ViewTreeObserverCompat.OnComputeInternalInsetsCompatListener() {
            @Override
            public Region onComputeInternalInsets() {
                // Returns the shared region after refilling it from the current bubbles and
                // flyouts.
                getTouchableRegion(mTempRegion);
                return mTempRegion;
            }
        };
    }

    /** Dims an idle icon to 40 % alpha, as BubbleImageView.postReduceAlphaTask does. */
    public static void reduceIconAlpha(BubbleImageView iconView) {
        BubbleAnimator.animateAlphaTo(iconView, 0.4f);
    }

    /**
     * Does nothing unless shouldShowFlyout passes. Otherwise it posts the flyout-showing task,
     * records an exposure for the bubble's mode and package, and schedules the flyout's delayed
     * hide.
     */
    private void animateInMessageForBubble(final Bubble bubble) {
        if (!shouldShowFlyout(bubble)) {
            return;
        }
        mHandler.post(new BubbleStackBubbleRunnable(this, bubble));
        BubbleMessageTrackUtil.trackBubbleMessageExposure(bubble.mFreeformMode, bubble.getPackageName());
        bubble.getBubbleMessageView().hideFlyoutDelay();
    }

    /**
     * whether the bounds of the window configuration differ between the current and the new {@link Configuration}
     * @param newConf Indicates the new configuration
     * @return true, if both bounds are known and they differ
     */
    private boolean boundsChanged(Configuration newConf) {
        Rect oldBounds = getWindowConfigBounds(mConfiguration);
        Rect newBounds = getWindowConfigBounds(newConf);

        // If either bounds can't be read, getWindowConfigBounds returns null and the result is
        // false, so a failed read never triggers a re-layout.
        return (oldBounds != null) && (newBounds != null)
                && !oldBounds.equals(newBounds);
    }

    private void dismissBubbleIfExists(Bubble bubble) {
        // The key check lets both the click path and the drag path call this without dismissing
        // twice.
        if (bubble != null && mBubbleData.hasBubbleInStackWithKey(bubble.getKey())) {
            int reason = 1;
            mBubbleData.dismissBubbleWithKey(bubble.getKey(), reason);
        }
    }

    /**
     * Fills the given region with the on-screen bounds of the bubbles and their visible flyouts.
     * Uses mTempRect as scratch space.
     */
    private void getTouchableRegion(@NonNull Region bounds) {
        mTempRect.setEmpty();
        int count = getBubbleCount();
        // The region starts empty. The first icon's rectangle is copied in, later ones are united,
        // so the result is the union of the icon rectangles.
        bounds.setEmpty();
        for (int i = 0; i < count; i++) {
            View view = mBubbleContainer.getChildAt(i);
            Class<?>[] cArg = new Class[1];
            cArg[0] = Rect.class;

            try {
                // getBoundsOnScreen is called by reflection, writing into mTempRect.
                reflect.ReflectionUtils.invokeMethod(view, "getBoundsOnScreen", cArg, mTempRect);
            } catch (Exception e) {
                Log.e(TAG, "startServiceAsUser exception: ", e);
            }
            if (bounds.isEmpty()) {
                bounds.set(mTempRect);
            } else {
                bounds.union(mTempRect);
            }
        }

        // Flyouts count only while attached and not GONE, so an INVISIBLE attached flyout still
        // takes touches.
        for (Bubble bubble : mBubbleData.getBubbles()) {
            BubbleMessageView v = bubble.getBubbleMessageView();
            if (v != null && v.getParent() != null && v.getVisibility() != GONE) {
                Class<?>[] cArg = new Class[1];
                cArg[0] = Rect.class;

                try {
                    reflect.ReflectionUtils.invokeMethod(v, "getBoundsOnScreen", cArg, mTempRect);
                } catch (Exception e) {
                    Log.e(TAG, "startServiceAsUser exception: ", e);
                }
                bounds.union(mTempRect);
            }
        }
    }

    /**
     * Returns null when the window configuration bounds can't be read from the configuration.
     */
    private Rect getWindowConfigBounds(Configuration conf) {
        try {
            // Reads the configuration's windowConfiguration field by reflection and calls its
            // getBounds.
            return (Rect)reflect.ReflectionUtils.callMethod(
                    reflect.ReflectionUtils.getFieldValue(conf, "windowConfiguration"),
                    Rect.class, "getBounds", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private void hideFlyoutImmediate() {
        for (Bubble bubble : mBubbleData.getBubbles()) {
            bubble.getBubbleMessageView().hideFlyout();
        }
    }

    private boolean isThemeChanged(Configuration newConfig) {
        // True only when the diff has the CONFIG_THEME_CHANGED bit set.
        return (mConfiguration.diff(newConfig) & CONFIG_THEME_CHANGED) != 0;
    }

    /**
     * Collapses the flyout, then schedules its delayed hide.
     */
    static void collapseAndHideFlyout(BubbleMessageView flyout) {
        flyout.animateFlyoutCollapsed(false);
        flyout.hideFlyoutDelay();
    }

    void postCollapseFlyoutTask(BubbleMessageView bubbleMessageView) {
        mHandler.post(new BubbleMessageViewRunnable(bubbleMessageView));
    }

    void showFlyoutForBubble(Bubble bubble) {
        Log.i(TAG, "animateInMessageForBubble: " + bubble);
        // Bubbles without an icon get no flyout.
        final BubbleImageView iconView = bubble.getIconView();
        if (iconView == null) {
            return;
        }
        final BubbleMessageView flyout = bubble.getBubbleMessageView();
        flyout.setUp(this, bubble);
        // Keeps the icon at full alpha while its flyout is shown and dims it again once the flyout
        // hides.
        flyout.setCallback(new BubbleMessageView.Callback() {
            @Override
            public void onShow() {
                BubbleAnimator.resetEdgeAlpha(iconView);
            }

            @Override
            public void onHide() {
                iconView.postReduceAlphaTask(mHandler);
            }
        });
        BubbleAnimator.resetEdgeAlpha(iconView);
        final Runnable callback = new BubbleStackMessageRunnable(this, flyout);
        // The icon's top-left corner, from the positioner, anchors the flyout.
        Rect iconIntialBounds = mPositioner.getBubbleRect(bubble);
        // An already visible flyout has its text updated in place; otherwise it is set up hidden,
        // and callback runs the showing step.
        if (flyout.getVisibility() == VISIBLE) {
            flyout.animateUpdate(bubble.getFlyoutMessage(), new PointF(iconIntialBounds.left, iconIntialBounds.top));
        } else {
            flyout.setVisibility(INVISIBLE);
            flyout.setupFlyoutStarting(bubble.getFlyoutMessage(),
                    new PointF(iconIntialBounds.left, iconIntialBounds.top), callback);
        }
    }

    void showOrHideBubbleTemporary(boolean isShow) {
        Log.i(TAG, "showOrHideBubbleTemporary: isShow = " + isShow);
        for (Bubble bubble : mBubbleData.getBubbles()) {
            // GONE removes icons from layout. Hiding also hides flyouts, while showing leaves them
            // as they are.
            bubble.getIconView().setVisibility(isShow ? VISIBLE : GONE);
            if (bubble.getBubbleMessageView() != null && !isShow) {
                bubble.getBubbleMessageView().hideFlyout();
            }
        }
        Log.i(TAG, "bubble touchable region : " + mTempRegion + "\tBubbleCount=" + getBubbleCount());
    }

    private void updateBubbleAppBounds() {
        FreeFormController.getInstance(getContext()).updateBubbleAppBounds(mBubbleData);
    }

    /**
     * Posts the work to the main handler; updateBubblesLocationNow does it synchronously.
     */
    public void updateBubblesLocation() {
        mHandler.post(new BubbleStackViewRunnable(this));
    }

    void updateBubblesLocationNow() {
        for (Bubble bubble : mBubbleData.getBubbles()) {
            BubbleImageView iconView = bubble.getIconView();
            // Only icons in an edge state are moved; dragged or animating icons are left alone.
            if (iconView == null || !iconView.isEdgeState()) {
                Log.d(TAG, "updateBubblesLocation continue!");
                continue;
            }
            bubble.getBubbleMessageView().hideFlyout();
            bubble.getBubbleMessageView().setUp(this, bubble);

            Rect boundsTemp = bubble.getIconView().getBounds();
            Log.d(TAG, "updateBubblesLocation: " + boundsTemp);
            // Each edge icon is adjusted to avoid overlaps, pushed to the system as the new pinned
            // position, then moved there, after its flyout is hidden and set up again.
            mPositioner.adjustEdgeToAvoidIntersect(bubble, boundsTemp, true);
            MiuiFreeFormManager.updatePinFloatingWindowPos(boundsTemp, bubble.stackId);
            BubbleAnimator.moveBubbleTo(bubble.getIconView(), boundsTemp.left, boundsTemp.top);
        }
    }

    private void onConfigChanged() {
        if (mPositioner != null) {
            // The positioner is refreshed first so the following re-placement uses the new screen
            // metrics.
            mPositioner.update();
        }
        updateBubblesLocation();
        updateBubbleAppBounds();
    }

    private void requestUpdate() {
        if (mViewUpdatedRequested) {
            return;
        }
        mViewUpdatedRequested = true;
        // The listener clears the flag on the next pre-draw, so calls before then are merged into
        // one.
        getViewTreeObserver().addOnPreDrawListener(mViewUpdater);
        invalidate();
    }

    private boolean shouldShowFlyout(Bubble bubble) {
        final Bubble.FlyoutMessage flyoutMessage = bubble.getFlyoutMessage();
        // Needs a flyout message with non-null text and an icon view.
        return flyoutMessage != null
                && flyoutMessage.message != null
                && bubble.getIconView() != null;
    }

    void addBubble(Bubble bubble) {
        if (bubble == null || bubble.getIconView() == null) {
            return;
        }
        // The pinned rect is adjusted first to avoid overlapping other bubbles; the adjusted rect
        // is then sent to the system and used for the icon's size and translation.
        mPositioner.adjustEdgeToAvoidIntersect(bubble, bubble.pinFloatingWindowPos);
        MiuiFreeFormManager.updatePinFloatingWindowPos(bubble.pinFloatingWindowPos, bubble.stackId);
        int width = bubble.pinFloatingWindowPos.width();
        int height = bubble.pinFloatingWindowPos.height();

        BubbleImageView iconView = bubble.getIconView();
        iconView.setEdgeState(EdgeState.UNDEFINE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        // translationX relative to parent pos
        iconView.setTranslationX(bubble.pinFloatingWindowPos.left);
        iconView.setTranslationY(bubble.pinFloatingWindowPos.top);
        Log.i(TAG, "addBubble: " + bubble + "\tmAppBounds=" + bubble.pinFloatingWindowPos);
        // Starts disabled, ANIMATING and invisible; the branches below reveal it.
        iconView.setEnabled(false);
        iconView.setEdgeState(EdgeState.ANIMATING);
        iconView.setVisibility(INVISIBLE);
        // Index 0 puts the newest bubble beneath the existing icons.
        mBubbleContainer.addView(iconView, 0, layoutParams);

        BubbleAnimator.showShadow(iconView);

        // New bubbles appear at once: a task runs after 100 ms and the icon becomes PINNED after
        // 500 ms. Restored bubbles play the restore animation instead.
        if (!bubble.isRestored) {
            iconView.setVisibility(VISIBLE);
            mHandler.postDelayed(new BubbleStackGoneRunnable(bubble), 100);
            mHandler.postDelayed(() -> iconView.setEdgeState(EdgeState.PINNED), 500);
            iconView.disableForWhile(mHandler);
        } else {
            BubbleAnimator.showPinnedAppFromRestore(iconView);
        }

        iconView.postReduceAlphaTask(mHandler);
        // The positioner records the final rect that later overlap checks use.
        mPositioner.setBubbleRect(bubble, bubble.pinFloatingWindowPos);

        iconView.setOnClickListener(mBubbleClickListener);
        // Gestures are handled by the touch listener above; the click listener runs the
        // unpin-on-tap path.
        iconView.setOnTouchListener(mBubbleTouchListener);
        requestUpdate();
        TipsManager.getInstance().showBarrageTipsIfNeed(bubble.getPackageName(), 1);
    }

    public void dump(PrintWriter pw) {
        pw.println("BubbleCount" + getBubbleCount());
        // Shows the last computed region, not a fresh one.
        pw.println("touchable region" + mTempRegion);
        for (Bubble bubble : mBubbleData.getBubbles()) {
            if (bubble.getIconView() == null) {
                Log.d(TAG, "onStatusBarStateChanged. Icon null: " + bubble);
                continue;
            }
            pw.println(bubble);
            pw.println("isRestored = " + bubble.isRestored);
            BubbleImageView iconView = bubble.getIconView();
            pw.println("edge state = " + iconView.getEdgeState());
            pw.println("drag state = " + iconView.getDragState());
            pw.println("enable state = " + iconView.isEnabled());
            pw.println("clickable state = " + iconView.isClickable());
            pw.println("Bounds = " + iconView.getBounds());
            pw.println("");
        }
    }

    public int getBubbleCount() {
        // Counts container children, which are the icons added by addBubble.
        return mBubbleContainer.getChildCount();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The touchable region is provided only while attached; the handle is kept for removal on
        // detach.
        insetsListener = ViewTreeObserverCompat.addOnComputeInternalInsetsListener(this, listener);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "onConfigurationChanged: Orientation: " + newConfig.orientation +
                " densityDpi: " + newConfig.densityDpi +
                " size: " + getWindowConfigBounds(newConfig));

        // also screen width or height changed.
        if (mConfiguration.orientation != newConfig.orientation
                || mConfiguration.densityDpi != newConfig.densityDpi
                || boundsChanged(newConfig)) {
            onConfigChanged();
        }
        // Night mode or not.
        if (mConfiguration.uiMode != newConfig.uiMode) {
            onUiModeChanged();
        }

        if (isThemeChanged(newConfig)) {
            onThemeChanged();
        }

        // Updated last so that every check above compares against the previous configuration.
        mConfiguration.updateFrom(newConfig);
    }

    public void onScreenStatusChanged(boolean isScreenOn) {
        // Posts a task carrying the screen state to the main handler.
        mHandler.post(new BubbleStackFlagRunnable(this, isScreenOn));
    }

    public void onStatusBarStateChanged(boolean isExpanded) {
        for (Bubble bubble : mBubbleData.getBubbles()) {
            if (bubble.getIconView() == null) {
                Log.d(TAG, "onStatusBarStateChanged. Icon null: " + bubble);
                continue;
            }
            bubble.getBubbleMessageView().hideFlyout();
            // Icons are made INVISIBLE, not GONE, while the status bar is expanded, and all
            // flyouts are hidden.
            bubble.getIconView().setVisibility(isExpanded ? INVISIBLE : VISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ViewTreeObserverCompat.removeOnComputeInternalInsetsListener(this, insetsListener);
    }

    public void onThemeChanged() {
        Log.i(TAG, "onThemeChanged");
        // Reloads every app icon so bubbles pick up the new theme. Packages that can't be found
        // are logged and keep their old icon.
        PackageManager pm = getContext().getPackageManager();
        for (Bubble bubble : mBubbleData.getBubbles()) {
            if (bubble.getIconView() == null) {
                Log.d(TAG, "onThemeChanged. Icon null: " + bubble);
                continue;
            }
            // Reload the app icon so the bubble picks up the new theme.
            try {
                Drawable drawable = pm.getApplicationIcon(bubble.getPackageName());
                // For userId 999 the icon goes through XSpaceUserHandle.getXSpaceIcon before being
                // scaled to the bubble icon size.
                if (bubble.userId == 999) {
                    drawable = XSpaceUserHandle.getXSpaceIcon(getContext(), drawable);
                }
                Bitmap bitmap = BubbleViewInfoTask.getBitmapByDrawable(drawable, BubblesDimenUtils.getBubbleIconSize());
                bubble.getIconView().setIconBitmap(bitmap);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "onThemeChanged: getApplicationIcon error!");
            }
        }
    }

    /**
     * A UI-mode change only hides flyouts.
     */
    public void onUiModeChanged() {
        for (Bubble bubble : mBubbleData.getBubbles()) {
            if (bubble.getIconView() == null) {
                Log.d(TAG, "Display size changed. Icon null: " + bubble);
                continue;
            }
            bubble.getBubbleMessageView().hideFlyout();
        }
    }

    void removeBubble(Bubble bubble) {
        // The bubble's views are cleaned up first, then the positioner is told so it stops
        // tracking the bubble's rect.
        bubble.cleanupViews();
        mPositioner.onBubbleRemoved(bubble);
    }

    void updateBubble(Bubble bubble) {
        Log.i(TAG, "updateBubble: " + bubble);
        // Shows the bubble's flyout when it has a message, then asks for one update before the
        // next draw.
        animateInMessageForBubble(bubble);
        requestUpdate();
    }
}
