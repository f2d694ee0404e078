/*
 * Turns an activity's window into a full-size, tinted, blurred backdrop: it fills the screen, sets
 * a solid colour from resources, then requests a blur radius through reflection.
 */
package app.display;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Window;

import java.lang.reflect.Method;
import com.miui.securitycenter.R;

public abstract class BlurUtils {
    private static final String TAG = "BlurUtils";
    
    /**
     * 应用模糊背景效果
     */
    public static void applyBlurBackground(Activity activity) {
        android.view.Window window = activity.getWindow();
        window.setLayout(-1, -1);
        
        // 设置背景色
        int color = ((Context) activity).getResources().getColor(R.color.blur_utils_apply_blur_background);
        window.setBackgroundDrawable(new ColorDrawable(color));
        
        // 通过反射添加模糊效果
        try {
            Class<?> windowClass = android.view.Window.class;
            Method setBackgroundBlurRadius = windowClass
                .getMethod("setBackgroundBlurRadius", int.class);
            // The method is looked up by reflection, so a missing method lands in the catch below;
            // failure is only logged and the colour background stays in place.
            setBackgroundBlurRadius.invoke(window, 250);
        } catch (Exception e) {
            Log.e(TAG, "setBackgroundBlurRadius fail", e);
        }
    }
}
