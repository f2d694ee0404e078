package app.screencapture;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.WindowMetrics;

public abstract class WindowSizeUtils {


    /**
     * Returns {width, height} in pixels, e.g. {1080, 2400}.
     */
    public static int[] getWindowSize(Context context) {
        int[] windowSize = new int[2];
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // API 30 and later read the window metrics through the layout helpers; older releases fall
        // back to the default display's metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();

            windowSize[0] = windowMetrics.getBounds().width();
            windowSize[1] = windowMetrics.getBounds().height();
        } else {
            DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(outMetrics);

            windowSize[0] = outMetrics.widthPixels;
            windowSize[1] = outMetrics.heightPixels;

        }
        return windowSize;
    }
}
