/*
 * Computes and applies window and child layout for the dock sidebar. resizeWindow sizes the
 * window: full screen and focusable in fullscreen mode, otherwise wrapped at the wrapper's edge
 * offset. resizeLayout always makes the window full screen and not focusable; both hand their
 * params to the wrapper's window controller. applyMargins places a child view: it measures the
 * view, then derives top, left and right margins from screen size, nav bar state and side. Y
 * values pass through adjustSidebarY, so the sidebar's bottom never goes past the nav bar.
 */
package app.util4;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.miui.common.utils.ConfigUtils;
import com.miui.dock.sidebar.RegionSamplingImageView;
import com.miui.dock.sidebar.SidebarWrapper;
import com.miui.soltezo.utils.ScreenUtils;
import com.miui.securitycenter.R;
import constants.DockSettingsStore;
import logging.DebugLog;

public abstract class SidebarLayoutUtils {

    /**
     * Both child views get the same side and mode so they stay aligned.
     */
    public static void adjustLayoutMargins(SidebarWrapper wrapper, boolean fullscreenMode) {
        Log.i("SidebarLayoutUtils", "adjustLayoutMargins: fullScreen = " + fullscreenMode);
        // brand holds wrapper.isLeft() and is passed as the left flag in both calls.
        boolean brand = wrapper.isLeft();
        applyMargins(wrapper, wrapper.getTurboLayout(), brand, fullscreenMode);
        applyMargins(wrapper, wrapper.getLineView(), brand, fullscreenMode);
    }

    /**
     * Moves y up so the bottom stays above the nav bar. Limit 2400 minus 100 is 2300, so y 2200
     * with height 200 becomes 2100.
     */
    public static int adjustSidebarY(Context context, int y, int height) {
        int navigationBarHeight = ScreenUtils.getNavigationBarHeight(context);
        int realHeightFromContext = (ScreenUtils.getRealHeightFromContext(context)
            - navigationBarHeight);
        // Only the bottom edge is clamped. y can go negative if height exceeds the usable height.
        if (y + height > realHeightFromContext) {
            y = realHeightFromContext - height;
        }
        Log.d("SidebarLayoutUtils", "adjustSidebarY: ".concat(String.valueOf(y)));
        return y;
    }

    public static float getSidebarMargin(Resources resources) {
        // Returned as a float, though the pixel offset is a whole number.
        return resources.getDimensionPixelOffset(R.dimen.d_main_dock_margin);
    }

    /**
     * Nonzero only in reverse landscape with a visible nav bar. It shifts left by the bar height
     * minus 2.5dp.
     */
    public static int getLineStartX(Context context, boolean fullscreenMode) {
        // With the nav bar hidden there is nothing to offset, so the line starts at 0 in any
        // orientation.
        if (ScreenUtils.shouldHideNavBar(context)) {
            return 0;
        }
        if (ScreenUtils.isReverseLandscape(context, fullscreenMode)) {
            // Example: with a visible 130px nav bar and 2.5dp worth 7px, the result is -130 + 7 =
            // -123.
            int i = -ScreenUtils.getNavBarHeightIfVisible(context) + ScreenUtils.dpToPx(context, 2.5f);
            Log.d("SidebarLayoutUtils", "getLineStartX: ".concat(String.valueOf(i)));
            return i;
        }
        return 0;
    }

    /**
     * Pushes the view to the right edge only for the right side in fullscreen, for example 1080
     * minus 40 gives 1040. It needs a prior measure.
     */
    public static int getLeftMargin(View view, boolean z, boolean fullscreenMode) {
        // A true z returns 0, and so does any call outside fullscreen. applyMargins passes its
        // left flag as z.
        if (z || !fullscreenMode) {
            return 0;
        }
        return ScreenUtils.getRealWidthFromContext(view.getContext()) - view.getMeasuredWidth();
    }

    public static int getTopMargin(Context context, SidebarWrapper wrapper, View view, boolean fullscreenMode) {
        int i = 0;
        // Outside fullscreen, or with the nav bar shown, the top margin is 0.
        if (fullscreenMode && ScreenUtils.shouldHideNavBar(context)) {
            // The wrapper's edge offset is used as the y to clamp.
            i = adjustSidebarY(context, getSidebarEdgeOffset(wrapper), view.getMeasuredHeight());
        }
        Log.d("SidebarLayoutUtils", "getLpTopMargin: ".concat(String.valueOf(i)));
        return i;
    }

    public static void measureView(View view) {
        int makeMeasureSpec;
        int makeMeasureSpec2;
        // A null view is skipped without measuring.
        if (view != null) {
            if (view instanceof RegionSamplingImageView) {
                // 1073741824 is MeasureSpec.EXACTLY, so this view is measured at fixed dimension
                // sizes.
                makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(view.getContext().getResources().getDimensionPixelOffset(R.dimen.d_sidebar_turban_width), 1073741824);
                makeMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(view.getContext().getResources().getDimensionPixelOffset(R.dimen.d_main_dock_height), 1073741824);
            } else {
                // Mode 0 is UNSPECIFIED, so other views take their natural size.
                makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
                makeMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(0, 0);
            }
            // After this call, getMeasuredWidth and getMeasuredHeight hold the sizes that the top,
            // left and right margin calculations read.
            view.measure(makeMeasureSpec, makeMeasureSpec2);
        }
    }

    /**
     * Returns 0 unless the nav bar is hidden.
     */
    public static int getSidebarY(Context context) {
        int i = 0;
        if (ScreenUtils.shouldHideNavBar(context)) {
            int savedY = DockSettingsStore.getSavedSidebarY();
            // -1 means no position was saved, so the default y is computed.
            if (savedY == -1) {
                boolean forceFsgNavBar = ScreenUtils.isForceFsgNavBar(context);
                // The top offset is 0 on configurations that have none.
                int topOffset = ConfigUtils.hasTopOffset() ? ConfigUtils.getTopOffset(context) : 0;
                // The top offset is subtracted only when the forced nav bar mode is off.
                savedY = context.getResources().getDimensionPixelOffset(R.dimen.d_main_dock_navbar_default_y) - (forceFsgNavBar ? 0 : topOffset);
            }
            // Example: a saved y of 500 with a dock height of 300 stays 500 on any screen taller
            // than 800 plus the nav bar. A saved y near the bottom is pulled up.
            i = adjustSidebarY(context, savedY, context.getResources().getDimensionPixelOffset(R.dimen.d_main_dock_height));
        }
        DebugLog.d("SidebarLayoutUtils", "getSidebarY, y = ".concat(String.valueOf(i)));
        return i;
    }

    /** The y a new sidebar starts at: the default sidebar y. */
    public static int getEdgeOffset(Context context) {
        return getSidebarY(context);
    }

    /** The panel's corner radius (20dp), the radius the line's end animates to and from. */
    public static float getCornerRadius(Context context) {
        return ScreenUtils.dpToPx(context, 20f);
    }

    /** Gives the sidebar's window the panel size: full screen, or wrapped at the edge offset. */
    public static void addSidebarWindow(SidebarWrapper wrapper, FrameLayout container, boolean fullscreenMode) {
        // Nothing is added here. The container's existing window params are rewritten by
        // resizeWindow, so the container must already have WindowManager.LayoutParams.
        resizeWindow(wrapper, container, fullscreenMode);
    }

    public static int getSidebarEdgeOffset(SidebarWrapper wrapper) {
        // Logged under the getSidebarY name. The value comes straight from the wrapper, without
        // clamping.
        Log.d("SidebarLayoutUtils", "getSidebarY: wrapper currentHeight = " + wrapper.getEdgeOffset());
        return wrapper.getEdgeOffset();
    }

    public static void resizeLayout(SidebarWrapper wrapper, View view) {
        Log.i("SidebarLayoutUtils", "resizeLayout");
        // The cast requires the view to be a window root whose params are
        // WindowManager.LayoutParams; any other params throw ClassCastException.
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) view.getLayoutParams();
        ScreenUtils.setFocusable(layoutParams, false);
        // -1 is MATCH_PARENT. The window fills the screen and does not take focus.
        layoutParams.width = -1;
        layoutParams.height = -1;
        // The edited params are handed to the window controller to apply to the window.
        wrapper.getWindowController().updateSidebarLayoutParams(view, layoutParams);
    }

    public static void resizeWindow(SidebarWrapper wrapper, View view, boolean fullscreenMode) {
        Log.i("SidebarLayoutUtils", "resizeWindow: fullScreen = " + fullscreenMode);
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) view.getLayoutParams();
        ScreenUtils.setFocusable(layoutParams, fullscreenMode);
        // Fullscreen uses MATCH_PARENT and takes focus. Otherwise WRAP_CONTENT (-2) at the edge
        // offset y.
        layoutParams.width = fullscreenMode ? -1 : -2;
        layoutParams.height = fullscreenMode ? -1 : -2;
        // x is always reset to 0; only y differs between the two modes.
        layoutParams.x = 0;
        layoutParams.y = fullscreenMode ? 0 : getSidebarEdgeOffset(wrapper);
        wrapper.getWindowController().updateSidebarLayoutParams(view, layoutParams);
    }

    public static void applyMargins(SidebarWrapper wrapper, View view, boolean left, boolean fullscreenMode) {
        // The view must sit in a FrameLayout, since its params are cast to
        // FrameLayout.LayoutParams.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Measuring must come first, because the margin calculations read the measured width and
        // height.
        measureView(view);
        layoutParams.topMargin = getTopMargin(view.getContext(), wrapper, view, fullscreenMode);
        // The left flag reaches getLeftMargin as z, so a left-side view gets a left margin of 0.
        layoutParams.leftMargin = getLeftMargin(view, left, fullscreenMode);
        // A nonzero right margin is used only in RTL layouts, on the left side, in fullscreen.
        if (!ScreenUtils.isRtlLayout() || !left || !fullscreenMode) {
            layoutParams.rightMargin = 0;
        } else {
            // Example: a 1080px wide screen and a 60px view give a right margin of 1020.
            layoutParams.rightMargin = ScreenUtils.getRealWidthFromContext(view.getContext())
                    - view.getMeasuredWidth();
        }
        // Setting the params back requests a new layout, so the changed margins take effect.
        view.setLayoutParams(layoutParams);
    }
}
