/*
 * Shows or removes a single floating game-time window identified by the tag string, and keeps
 * TurboUtils' game-time flag in step with whether that window exists. showFloatWindow asks
 * FloatWindowManager about the tag to choose which branch runs. The two position helpers compute
 * the window's start coordinates from screen size, using different sides and insets for tablets
 * and phones. hideFloatWindow removes the window by the same tag but does not touch the flag.
 */
package app.gametime;

import android.content.Context;

import app.ui.misc.FloatWindowManager;
import app.widget.TouchInterceptLayout;

import com.miui.common.utils.ConfigUtils;
import com.miui.soltezo.utils.ScreenUtils;
import com.miui.soltezo.utils.TurboUtils;
import com.miui.securitycenter.R;

public abstract class GameTimeFloatWindow {
    private static int getFloatWindowX(Context context) {
        int dpToPx;
        int maxDisplaySide;
        if (ScreenUtils.isTablet(context)) {
            maxDisplaySide = ScreenUtils.getMaxDisplaySide(context);
            dpToPx = ConfigUtils.dpToPx(context, 100.0f);
        } else {
            maxDisplaySide = ScreenUtils.getSystemMinSide();
            dpToPx = ConfigUtils.dpToPx(context, 70.0f);
        }
        // Places the window that far left of the chosen side's midpoint: with a 1080 px side and
        // 70 dp converting to 210 px, x is 540 - 210 = 330.
        return (maxDisplaySide / 2) - dpToPx;
    }

    private static int getFloatWindowY(Context context) {
        // Tablets measure from the short side and phones from the long side. Both subtract the
        // same 150 dp inset from that side.
        return ScreenUtils.isTablet(context) ? ScreenUtils.getShortSide(context) - ConfigUtils.dpToPx(context, 150.0f) : ScreenUtils.getLongSide(context) - ConfigUtils.dpToPx(context, 150.0f);
    }

    // Toggles the window: removes it when shown, otherwise creates and shows it.
    public static void showFloatWindow(Context context, String content) {
        // A null context returns before any window or flag change.
        if (context == null) {
            return;
        }
        if (FloatWindowManager.hasWindow("game_time_float_window_tag")) {
            FloatWindowManager.removeWindow("game_time_float_window_tag");
            TurboUtils.setGameTimeEnabled(false);
        } else {
            TouchInterceptLayout touchInterceptLayout = new TouchInterceptLayout(context);
            // Width and height both come from the same dimension resource, so the view is square.
            // The tag given to show is the one checked above, so the next call takes the remove
            // branch.
            FloatWindowManager.createFloatWindow(context).setContent(content).setView(touchInterceptLayout, context.getResources().getDimensionPixelOffset(R.dimen.game_time_float_window_view), context.getResources().getDimensionPixelOffset(R.dimen.game_time_float_window_view)).setPosition(getFloatWindowX(context), getFloatWindowY(context)).show("game_time_float_window_tag");
            TurboUtils.setGameTimeEnabled(true);
        }
    }

    public static void hideFloatWindow() {
        FloatWindowManager.removeWindow("game_time_float_window_tag");
    }
}
