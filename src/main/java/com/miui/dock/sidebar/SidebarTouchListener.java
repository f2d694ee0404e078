/*
 * Drives the sidebar line view from touch, mouse-button and hover events. On ACTION_DOWN it
 * records the down position, window y, down time and input event id; later moves and the up
 * handler all measure from these. A move past touch slop either slides the sidebar panel or, once
 * isLongPressed is set, drags the line window. On release the slide path settles into the dock
 * view or restores the sidebar, while the drag path snaps the line to a side, adapts its top for
 * the cutout and stores it. Short still taps are handed on through requestRedirect.
 */
package com.miui.dock.sidebar;

import panel.PanelStateHolder;

import com.miui.common.utils.DeviceUtils;

import app.dock.DockWindowManager;

import app.guide.GuideManager;

import app.macro.MacroUtil;

import app.sidebar.SideBarAnalytics;

import app.util4.SidebarLayoutUtils;

import pelvibex.VideoBoxSettings;

import com.miui.common.utils.ConfigUtils;

import com.miui.soltezo.utils.AppSupportUtils;

import com.miui.soltezo.utils.MiuiInputHelper;

import com.miui.soltezo.utils.ScreenUtils;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import constants.DockSettingsStore;

import logging.DebugLog;

import device.DeviceStateUtils;

import miui.os.Build;

import miuix.view.HapticCompat;

import booster.GameBoosterState;

import trace.TraceLog;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.View.OnGenericMotionListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.WindowManager;

public class SidebarTouchListener implements OnTouchListener, OnGenericMotionListener {

    private static final String TAG = "SidebarTouchListener";

    /**
     * Taken from the down event and compared with upTime in handleTapRedirect.
     */
    private long downTime;
    /**
     * Posted 300 ms after ACTION_DOWN and removed on any move past slop, on up or cancel, and in
     * release(), so it can only run while a press is held still.
     */
    private final Runnable longPressRunnable = new SidebarNoArgTask(this);
    protected float downX;
    protected float downY;
    protected float lastX;
    protected float lastY;
    /**
     * Starts at construction time and is refreshed only when animateSidebar is not skipped; the
     * tablet debounce measures from it.
     */
    private long lastRedirectTime = System.currentTimeMillis();
    /**
     * Gates the macro close on down and the whole animated path in animateSidebar.
     */
    protected boolean isSupported = false;
    private final PanelStateHolder gestureState;
    private long upTime;
    /**
     * Event id of the current gesture; passed to MiuiInputHelper.requestRedirect by the tap and
     * long-press paths.
     */
    private int requestId;
    protected SidebarWrapper dockWindow;
    /**
     * Stays true until the first slide step shows the sidebar; reset on up and in prepareDrag, so
     * each gesture shows it once.
     */
    private volatile boolean firstMove = true;
    /**
     * Chooses between sliding the panel and dragging the line; set and cleared only in onLongPress
     * and endLongPress.
     */
    private volatile boolean isLongPressed;
    protected DockWindowManager mController;
    protected int touchSlop;
    /**
     * Set once a move passes slop, which stops handleTapRedirect from treating the gesture as a
     * tap.
     */
    private boolean otherOp;
    /**
     * Sidebar window y at the start of the gesture; vertical drags add their delta to it.
     */
    protected int downSidebarY;
    /**
     * Set by a mouse button release and passed to animateSidebar as isFake, which forces the dock
     * view to open whatever the slide distance; cleared on every up or cancel.
     */
    private volatile boolean isHovering = false;

    protected VelocityTracker velocityTracker;
    protected View view;

    public SidebarTouchListener(DockWindowManager controller, SidebarWrapper window) {
        this.isSupported = AppSupportUtils.isAppSupported() || DeviceUtils.isSupportedRegion();
        this.mController = controller;
        this.dockWindow = window;
        this.view = window.getLineView();
        this.gestureState = mController.getGestureState();
        // Slop is scaled for the application context's display, so the threshold is in pixels.
        this.touchSlop = ViewConfiguration.get(Application.getInstance())
                .getScaledTouchSlop();
    }

    /** Drops a pending long press and the velocity tracker when the sidebar goes away. */
    public void release() {
        view.removeCallbacks(longPressRunnable);
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    // Entry points for the posted tasks.
    public static void callFinishDrag(SidebarTouchListener listener, boolean isSidebarDismissed) {
        listener.finishDrag(isSidebarDismissed);
    }

    public static void callLongPress(SidebarTouchListener listener) {
        listener.onLongPress();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.d(TAG, "onTouch: \taction = " + event.getAction() + "\tisLeftShow = " + this.dockWindow.isLeft());
        // When the main sidebar container is GONE the event is not consumed, so no down state is
        // recorded and the long press is never posted.
        if (mController.getMainSidebar() != null && ((View) mController.getMainSidebar().getContainer()).getVisibility() == View.GONE) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        // Raw screen coordinates are used because the window itself moves during a drag, which
        // would shift view-relative values.
        float currentX = event.getRawX();
        float currentY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = currentX;
                downY = currentY;
                lastX = currentX;
                lastY = currentY;
                mController.cancelSidebarAnimator();
                mController.dismissSidebarDragTips();
                // The line must be held still for 300 ms; moving past slop or lifting first
                // removes this callback.
                view.postDelayed(longPressRunnable, 300);
                dockWindow.restoreLine();
                WindowManager.LayoutParams lpLine = (WindowManager.LayoutParams) ((View) dockWindow.getSidebarView()).getLayoutParams();
                // Saves the window y before any drag so moveSidebarLine can offset from a fixed
                // base.
                this.downSidebarY = lpLine.y;
                if (gestureState.isMacroCloseEnabled() && isSupported) {
                    MacroUtil.postCloseMacro();
                }
                downTime = event.getDownTime();
                otherOp = false;
                requestId = MiuiInputHelper.getEventId(event);
                // Consuming the down is needed for the view to keep getting the rest of the
                // gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                float moveDeltaX = currentX - downX;
                float moveDeltaY = currentY - downY;
                // Jitter under slop returns early without removing the long-press callback, so a
                // slightly shaky finger can still long-press.
                if (Math.abs(moveDeltaX) < touchSlop
                        && Math.abs(moveDeltaY) < touchSlop) {
                    return true;
                }
                view.removeCallbacks(longPressRunnable);
                // Deltas are measured from the down point, not from lastX and lastY, so each step
                // places the panel or line absolutely.
                if (!isLongPressed) {
                    updateDockState();
                    handleSlide(moveDeltaX);
                } else {
                    moveSidebarLine(moveDeltaX, moveDeltaY);
                }
                lastX = currentX;
                lastY = currentY;
                otherOp = true;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On the slide path -1 reaches saveLineY, which writes nothing because
                // isLongPressed is false there.
                int currentTop = -1;
                view.removeCallbacks(longPressRunnable);
                dockWindow.scheduleHideMovingViews();
                if (!isLongPressed) {
                    // Slide mode settles by drag distance; otherwise tap mode animates; with
                    // neither enabled only cleanup runs.
                    if (gestureState.isSlideEnabled()) {
                        settleSidebar(currentX - downX);
                    } else if (gestureState.isTapEnabled()) {
                        animateSidebar((currentX - downX), isHovering);
                    }
                } else {
                    // Side and gravity are fixed first, then the top is adapted for the cutout;
                    // both sidebars move only when the adapted value differs.
                    updateLocation(currentX);
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) ((View) dockWindow.getSidebarView()).getLayoutParams();
                    int oldTop = params.y;
                    int newTop = mController.calAdaptCutoutHeight(dockWindow, DockWindowManager.Position.CENTER, oldTop);
                    if (oldTop != newTop) {
                        mController.moveSidebars(newTop);
                        currentTop = newTop;
                    } else {
                        currentTop = oldTop;
                    }
                }
                isHovering = false;
                firstMove = true;
                // Must run before endLongPress, which clears the isLongPressed flag that saveLineY
                // checks.
                saveLineY(currentTop);
                endLongPress();
                // Set before handleTapRedirect, which reads it.
                upTime = event.getEventTime();
                handleTapRedirect();
                notifyTouchEnd();
                return true;
        }
        // Other actions are consumed too, keeping the whole gesture on this view.
        return true;
    }

    /**
     * Moves the line window and its container to the same x and y, and brings the moving view
     * along if one exists.
     */
    protected void moveSidebarLine(float deltaX, float deltaY) {
        DebugLog.detail(TAG, "handleMovingSidebarLine, movedX = " + deltaX + "\tmovedY" + deltaY);
        WindowManager.LayoutParams lpLine = (WindowManager.LayoutParams)
                ((View) dockWindow.getSidebarView()).getLayoutParams();
        // Gravity flips at the screen midpoint, so x becomes a distance from the nearer edge.
        setGravityForSide(dockWindow.getSidebarView(), downX + deltaX);
        setGravityForSide(dockWindow.getContainer(), downX + deltaX);
        int newX = computeNewX(lpLine, downX + deltaX);
        int newLineViewY = clampY(downSidebarY + deltaY);
        // The dimension acts as a lower bound on x, so the line never gets closer to its edge than
        // this.
        newX = Math.max(newX, view.getContext()
                .getResources().getDimensionPixelSize(R.dimen.dock_setting_content_height));
        moveView(dockWindow.getSidebarView(),
                newX,
                newLineViewY);
        moveView(dockWindow.getContainer(),
                newX,
                newLineViewY);
        dockWindow.getLineView().updateRegionSampling();
        View movingView = dockWindow.getMovingView();
        if (movingView != null) {
            WindowManager.LayoutParams movingLp = (WindowManager.LayoutParams) movingView.getLayoutParams();
            movingLp.gravity = lpLine.gravity;
            // The moving view keeps the line's gravity and is offset by the wrapper's window
            // offsets in both axes.
            movingLp.x = computeOffset(movingView.getContext(), newX);
            movingLp.y = SidebarWrapper.getWindowOffsetDelta(movingView.getContext()) + newLineViewY;
            mController.updateSidebarLayoutParams(movingView, movingLp);
        }
    }

    private int computeOffset(Context context, int newX) {
        int offset = SidebarWrapper.getWindowOffset(context);
        return newX + offset;
    }

    /**
     * Maps the finger's distance from the nearer edge onto 0 to 100 px beyond the margin, then
     * blends 30 percent of that target with 70 percent of the current x to smooth movement.
     * Example: width 1080, margin 20, eventX 300, current x 40 gives (20 + 280 / 520 * 100) * 0.3
     * ≈ 22.2, plus 28, so 50. The right half mirrors this using screenWidth - eventX.
     */
    private int computeNewX(WindowManager.LayoutParams lpLine, float eventX) {
        int screenWidth = ScreenUtils.getRealWidth(mController.getWindowManager());
        float settingsMarginLeft = SidebarLayoutUtils.getSidebarMargin(view.getResources());
        int newLineViewX;
        if (eventX > screenWidth / 2.0f) {
            newLineViewX = (int) (((settingsMarginLeft + (screenWidth - eventX - settingsMarginLeft) /
                    (screenWidth / 2.0f - settingsMarginLeft) * 100) * 0.3f) + (lpLine.x * 0.7f));
        } else {
            newLineViewX = (int) (((settingsMarginLeft + (eventX - settingsMarginLeft) /
                    (screenWidth / 2.0f - settingsMarginLeft) * 100) * 0.3f) + (lpLine.x * 0.7f));
        }
        return newLineViewX;
    }

    /**
     * Raises y to the top inset first (inset 80, y 30 gives 80), then lets SidebarLayoutUtils
     * adjust it for the view height.
     */
    private int clampY(float newLineViewY) {
        int top = (int) newLineViewY;
        int offset = ConfigUtils.getTopInset(view.getContext());
        if (newLineViewY < offset) {
            top = offset;
        }
        return SidebarLayoutUtils.adjustSidebarY(view.getContext(), top, view.getHeight());
    }

    protected void handleSlide(float deltaX) {
        // Sliding is ignored while muted in game mode.
        if (GameBoosterState.muted && mController.getPanelStateHolder().isGameMode()) {
            return;
        }
        if (firstMove) {
            dockWindow.showSidebar();
            firstMove = false;
        }
        SidebarAnimUtils.handleSlidingTargetView(dockWindow, deltaX);
    }

    /**
     * Runs a whole slide gesture with no touch input: it slides by sidebar_fixer_width, settles
     * with the same distance, then does the same cleanup as an up event. Whether the panel opens
     * depends on shouldSwitchToPanel for that width.
     */
    protected void prepareDrag() {
        mController.cancelSidebarAnimator();
        mController.dismissSidebarDragTips();
        dockWindow.restoreLine();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ((View) dockWindow.getSidebarView()).getLayoutParams();
        this.downSidebarY = lp.y;
        updateDockState();
        float lastMovedX = dockWindow.getDimensionPixel(R.dimen.sidebar_fixer_width);
        handleSlide(lastMovedX);
        dockWindow.scheduleHideMovingViews();
        settleSidebar(lastMovedX);
        firstMove = true;
        isHovering = false;
        endLongPress();
        notifyTouchEnd();
    }

    /**
     * Reached through callFinishDrag; resets the turbo layout and passes the dismissed state to
     * the controller before the dock refreshes.
     */
    void finishDrag(boolean isSidebarDismissed) {
        DockWindowManager.resetTurboLayout(dockWindow);
        mController.setToolBoxFlag(isSidebarDismissed);
        mController.refreshDockAfterShow(dockWindow);
    }

    private void restoreSidebar() {
        mController.hideOrShowSidebar(true, true);
        dockWindow.restoreLine();
    }

    /**
     * Guards against a missing controller or gesture state before copying the gesture state to the
     * controller.
     */
    private void updateDockState() {
        if (mController != null && gestureState != null) {
            mController.setToolBoxShowFlag(gestureState.getState());
        }
    }

    /**
     * Opens the dock view when the distance passes shouldSwitchToPanel's test, otherwise puts the
     * sidebar back.
     */
    private void settleSidebar(float deltaX) {
        if (SidebarAnimUtils.shouldSwitchToPanel(dockWindow, deltaX)) {
            updateDockState();
            mController.showDockView(dockWindow, null);
        } else {
            restoreSidebar();
        }
    }

    private void animateSidebar(float deltaX, boolean isFake) {
        if (isSupported) {
            long curTime = System.currentTimeMillis();
            long interval = curTime - lastRedirectTime;
            // Tablet debounce: with the last redirect at 1000 ms and now 1030 ms the interval is
            // 30, so the tap is dropped and lastRedirectTime is left unchanged.
            if (Build.IS_TABLET && interval < 50) {
                Log.i(TAG, "interval : " + interval + " skip.....");
                return;
            }
            lastRedirectTime = System.currentTimeMillis();
            boolean muted = GameBoosterState.muted;
            if (muted) {
                GuideManager.getInstance().dismissPopupLater();
            }
            if (SidebarAnimUtils.shouldSwitchToPanel(dockWindow, deltaX) || isFake) {
                updateDockState();
                // Muted in game mode: the sidebar is hidden and, if an active panel shows, nothing
                // else runs; otherwise the sidebar is shown again and the dock view opens as
                // usual.
                if (muted && mController.getPanelStateHolder().isGameMode()) {
                    mController.hideOrShowSidebar(false, true);
                    if (mController.tryShowActivePanel(dockWindow)) {
                        return;
                    }
                    dockWindow.showSidebar();
                }
                mController.showDockView(dockWindow, new SidebarFlagTask(this, isFake));
            } else {
                restoreSidebar();
            }
        } else {
            restoreSidebar();
        }
    }

    /**
     * With device state enabled the stored location code is compared; otherwise the stored side is
     * compared with 0 for left and 1 for right, the same codes updateLocation writes.
     */
    private boolean isLocationChanged(int newLocation, boolean startValue) {
        if (DeviceStateUtils.isEnabled()) {
            return DockSettingsStore.getSidebarLocation() != newLocation;
        }
        return VideoBoxSettings.getSidebarSide() != (startValue ? 0 : 1);
    }

    /**
     * Drag mode is entered only when the nav bar is hidden and the window is mirrored; in any
     * other case the gesture is handed on through requestRedirect.
     */
    void onLongPress() {
        if (ScreenUtils.shouldHideNavBar(view.getContext()) && dockWindow.isMirrored()) {
            this.isLongPressed = true;
            DebugLog.d(TAG, "onLongClick");
            mController.hideOrShowSidebar(true, true);
            // When this call returns false, the view's standard performHapticFeedback is used
            // instead.
            if (!HapticCompat.f(view,
                    miuix.view.HapticFeedbackIds.x,
                    miuix.view.HapticFeedbackIds.m)) {
                view.performHapticFeedback(0);
            }
            dockWindow.widenSidebar();
        } else {
            this.isLongPressed = false;
            android.util.Log.d(TAG, "requestRedirect mID: " + requestId);
            MiuiInputHelper.requestRedirect(requestId);
        }
    }

    private void handleTapRedirect() {
        // The press must last strictly between 100 and 300 ms with no move past slop: down 1000
        // and up 1200 gives 200, which is redirected; 1050 gives 50, which is not.
        long delay = upTime - downTime;
        TraceLog.log(TAG, "upTime - downTime = " + delay + ", otherOp = " + otherOp);
        if (delay < 300 && delay > 100 && !otherOp) {
            MiuiInputHelper.requestRedirect(requestId);
        }
    }

    private void notifyTouchEnd() {
        if (mController != null) {
            mController.removeClickPassDown(dockWindow);
        }
    }

    /**
     * Stores y only after a drag with the nav bar hidden, then reloads the edge offset from the
     * stored setting.
     */
    private void saveLineY(int y) {
        if (ScreenUtils.shouldHideNavBar(view.getContext()) && isLongPressed) {
            DockSettingsStore.setSidebarLineY(y);
            DebugLog.d(TAG, "saveSidebarLineViewY, y = " + y);
            dockWindow.setEdgeOffset(SidebarLayoutUtils.getSidebarY(this.dockWindow.getContext()));
        }
    }

    /**
     * Writes x and y into the current params and pushes them through the controller; callers rely
     * on this to apply gravity changes too.
     */
    private void moveView(View currentView, int x, int y) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) currentView.getLayoutParams();
        params.x = x;
        params.y = y;
        mController.updateSidebarLayoutParams(currentView, params);
    }

    /**
     * Changes gravity in place without applying it; moveView pushes it afterwards.
     */
    private void setGravityForSide(View view, float x) {
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) view.getLayoutParams();
        if (x > ScreenUtils.getRealWidth(mController.getWindowManager()) / 2.0f) {
            layoutParams.gravity = Gravity.END | Gravity.TOP;
        } else {
            layoutParams.gravity = Gravity.START | Gravity.TOP;
        }
    }

    /**
     * Sets gravity and the side's window animation, applies them at once, and returns 1 for the
     * right half or 0 for the left.
     */
    private int updateSideGravity(View view, float x) {
        boolean startValue;
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) view.getLayoutParams();
        int screenWidth = ScreenUtils.getRealWidth(mController.getWindowManager());
        DebugLog.detail(TAG, "DockLineLocationChanged, x = " + x);
        if (x > screenWidth / 2.0f) {
            layoutParams.gravity = Gravity.END | Gravity.TOP;
            layoutParams.windowAnimations = R.style.dock_sidebar_right;
            startValue = true;
        } else {
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            layoutParams.windowAnimations = R.style.dock_sidebar_left;
            startValue = false;
        }
        DebugLog.detail(TAG, "screenWidth = " + screenWidth + "\tx = "
                + x);
        mController.updateSidebarLayoutParams(view, layoutParams);
        return startValue ? 1 : 0;
    }

    private void endLongPress() {
        // The guard lets this run on every up without effect unless a drag mode was entered.
        if (isLongPressed) {
            dockWindow.hideMovingViews();
            dockWindow.narrowSidebarLine();
            mController.updateSidebarWrapperAssistant();
            isLongPressed = false;
        }
    }

    private void updateLocation(float x) {
        // Both windows are snapped, but only the sidebar view's result is used as the new
        // location.
        if (ScreenUtils.shouldHideNavBar(view.getContext()) && isLongPressed) {
            int newLocation = updateSideGravity(dockWindow.getSidebarView(), x);
            updateSideGravity(dockWindow.getContainer(), x);

            // 0 means the line sits on the left side
            boolean currentIsLeft = newLocation == 0;
            // When the side changes, both stores are written so either lookup in isLocationChanged
            // sees it next time.
            if (isLocationChanged(newLocation, currentIsLeft)) {
                DebugLog.d(TAG, "DockLineLocationChanged, new location = " + newLocation);
                SideBarAnalytics.reportSetSideBarLeft("621.3.3.1.17216", currentIsLeft);
                DockSettingsStore.setSidebarLocation(newLocation);
                VideoBoxSettings.setSidebarSide(!currentIsLeft ? 1 : 0);
            }
        }
    }

    @Override
    public boolean onGenericMotion(View v, MotionEvent event) {
        // Hover moves are frequent, so they are left out of this log.
        if (event.getAction() != MotionEvent.ACTION_HOVER_MOVE) {
            Log.i(TAG, "onGenericMotion : " + event.getAction());
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_BUTTON_RELEASE:
                isHovering = true;
                // Shows the sidebar unless a drag is active or the app is muted in game mode.
                if (!isLongPressed && (!GameBoosterState.muted || !mController.getPanelStateHolder().isGameMode())) {
                    dockWindow.showSidebar();
                }
                break;
            case MotionEvent.ACTION_HOVER_ENTER:
                dockWindow.restoreLine();
                dockWindow.resetLineDrawable();
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                dockWindow.stopLine();
                dockWindow.scheduleHideMovingViews();
                break;
        }
        // Every generic motion event is consumed.
        return true;
    }

}
