/*
 * Helpers for window modes and screen geometry, plus cutout padding for folded devices.
 * setupWindowInsetsListener installs a WindowInsetsPaddingListener on the decor view. On each
 * insets dispatch, applyCutoutPadding sets the target view's left and right padding from the
 * current display cutout, or from a fixed dimen chosen by rotation when no cutout is reported. The
 * windowing-mode checks share one reflective read of the configuration.
 */
package app.display;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.miui.common.utils.DisplayUtils;

import app.turbo.util.ReflectUtils;
import com.miui.securitycenter.R;

public abstract class WindowModeUtils {
    private static final String TAG = "MiuiDisplayUtils";
    
    /**
     * 应用 WindowInsets padding 到 View
     */
    public static WindowInsets applyWindowInsets(WindowManager windowManager, Activity activity, View v0, View v1, WindowInsets windowInsets) {
        return applyCutoutPadding(windowManager, activity, v0, v1, windowInsets);
    }
    
    /**
     * 设置 WindowInsets 监听器
     */
    public static void setupWindowInsetsListener(Activity activity, WindowManager windowManager, View v0) {
        // Only devices that DisplayUtils.isFoldedDevice accepts get the listener; on others the
        // view keeps its padding.
        if (!DisplayUtils.isFoldedDevice(activity)) {
            return;
        }
        // API 30 is required because applyCutoutPadding calls
        // WindowManager.getCurrentWindowMetrics, which was added in that release.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Window window = activity.getWindow();
            android.view.View decorView = window.getDecorView();
            decorView.setOnApplyWindowInsetsListener(
                new WindowInsetsPaddingListener(windowManager, activity, v0)
            );
        }
    }
    
    /**
     * dp 转 px
     */
    public static int dpToPx(float dp, Context context) {
        Display display = DisplayCompat.getDisplay(context);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getRealMetrics(displayMetrics);
        // Uses the real metrics of the context's display and rounds up: 10 dp at density 2.75
        // gives 27.5, returned as 28.
        return (int) Math.ceil(dp * displayMetrics.density);
    }
    
    /**
     * 判断是否为自由窗口横屏
     */
    public static boolean isFreeformLandscape(Context context) {
        return isFreeformWindow(context) && context.getResources().getConfiguration().orientation == 2;
    }
    
    /**
     * 判断是否为自由窗口
     */
    public static boolean isFreeformWindow(Context context) {
        return getWindowingMode(context.getResources().getConfiguration()) == 5;
    }
    
    /**
     * 判断是否为横屏设备
     */
    public static boolean isLandscapeScreen(Activity activity) {
        Point point = new Point();
        android.view.Display display = activity.getWindowManager().getDefaultDisplay();
        // Real size includes system bars, so the result reflects the physical default display
        // rather than the activity's window; a square screen counts as not landscape.
        display.getRealSize(point);
        return point.x > point.y;
    }
    
    /** The window is one of several on screen (split screen and the like). */
    public static boolean isMultiWindowMode(Context context) {
        // Any non-activity context, such as the application context, returns false.
        return context instanceof Activity && ((Activity) context).isInMultiWindowMode();
    }

    /**
     * 判断是否为固定窗口
     */
    public static boolean isPinnedWindow(Context context) {
        return getWindowingMode(context.getResources().getConfiguration()) == 6;
    }
    
    /**
     * 获取窗口模式
     */
    private static int getWindowingMode(Configuration configuration) {
        // windowConfiguration is a hidden field, so it is read and queried by reflection. On any
        // failure the mode falls back to 1, which equals neither 5 nor 6, so isFreeformWindow,
        // isFreeformLandscape and isPinnedWindow all return false.
        try {
            // 使用反射获取 windowConfiguration
            return (Integer) ReflectUtils.callObjectMethod(
                ReflectUtils.getFieldValue(configuration, "windowConfiguration"), int.class, "getWindowingMode", null);
        } catch (Exception e) {
            Log.e(TAG, "onConfigurationChanged ex: ", e);
            return 1;
        }
    }
    
    /**
     * 应用 Cutout padding（内部方法）
     */
    private static WindowInsets applyCutoutPadding(WindowManager windowManager, Activity activity, 
                                                   View v0, View v1, WindowInsets windowInsets) {
        DisplayCutout displayCutout;
        
        // 获取 DisplayCutout
        displayCutout = windowManager.getCurrentWindowMetrics().getWindowInsets().getDisplayCutout();
        
        int paddingStart;
        int paddingEnd;
        
        if (displayCutout != null) {
            // 使用 DisplayCutout 获取 padding
            paddingStart = displayCutout.getBoundingRectLeft().width();
            // A side with no cutout has an empty bounding rect, which gives width 0.
            paddingEnd = displayCutout.getBoundingRectRight().width();
        } else {
            // 根据旋转方向设置默认 padding
            paddingStart = 0;
            paddingEnd = 0;
            android.view.Display display = windowManager.getDefaultDisplay();
            int rotation = display.getRotation();
            Log.d(TAG, "rotationMode = " + rotation);
            
            // Rotation 0 puts the fixed dimen on the left and rotation 180 (value 2) puts it on
            // the right; at 90 or 270 both stay 0.
            if (rotation == 0) {
                paddingStart = (int) ((Context) activity).getResources()
                    .getDimension(R.dimen.window_mode_utils_apply_cutout_padding);
            } else if (rotation == 2) {
                paddingEnd = (int) ((Context) activity).getResources()
                    .getDimension(R.dimen.window_mode_utils_apply_cutout_padding);
            }
        }
        
        StringBuilder sb = new StringBuilder();
        sb.append("initTiny paddingStart = ");
        sb.append(paddingStart);
        sb.append(",paddingEnd = ");
        sb.append(paddingEnd);
        Log.d(TAG, sb.toString());
        
        // Top and bottom keep their current values. A null view is skipped, but the insets are
        // still consumed.
        if (v0 != null) {
            v0.setPadding(paddingStart, v0.getPaddingTop(), 
                paddingEnd, v0.getPaddingBottom());
        }
        
        // Returning CONSUMED from the decor view's listener stops these insets from being
        // dispatched to its children.
        return WindowInsets.CONSUMED;
    }
}
