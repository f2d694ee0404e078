/*
 * Turns a window into a blurred full-screen overlay and back. blurWindow sets a color background
 * from resources, fills the screen, adds the blur-behind flag and, on newer platforms, sets a blur
 * radius by reflection. unBlurWindow only clears that flag, and ignores a null window.
 */
package app.util4;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

public abstract class BlurUtils {
    private static final String TAG = "BlurUtils";
    private static final int FLAG_BLUR_BEHIND = 0x4;

    public static void blurWindow(Window window) {
        Log.i(TAG, "blurWindow");
        int blurColor = Application.getAppResources().getColor(R.color.miuix_appcompat_window_background_color_blur);
        window.setBackgroundDrawable(new ColorDrawable(blurColor));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.addFlags(FLAG_BLUR_BEHIND);
        // Above API level 30 (R) the radius setter is looked up reflectively on the window's
        // layout params and given 100; any failure is logged, and the background, size and flag
        // stay applied.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            try {
                WindowManager.LayoutParams attributes = window.getAttributes();
                //noinspection JavaReflectionMemberAccess
                reflect.ReflectionUtils.invokeMethod(WindowManager.LayoutParams.class,
                        attributes, "setBlurBehindRadius", new Class[]{int.class}, 100);
            } catch (Exception e) {
                Log.e(TAG, "blurWindow: " + e);
            }
        }
    }

    public static void unBlurWindow(Window window) {
        Log.i(TAG, "unBlurWindow");
        if (window != null) {
            window.clearFlags(FLAG_BLUR_BEHIND);
        }
    }
}
