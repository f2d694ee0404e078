/*
 * Marks window parameters as a trusted overlay by calling setTrustedOverlay through reflection.
 * Any Throwable is logged and swallowed, so callers go on using the parameters unmarked.
 */
package app.dock;

import android.util.Log;
import android.view.WindowManager;

import reflect.ReflectionUtils;

public abstract class LayoutParamsHelper {
    public static void markAsTrustedOverlay(WindowManager.LayoutParams params) {
        try {
            ReflectionUtils.callMethod(params, "setTrustedOverlay", params.getClass(), null);
            Log.i("WindowTrustUtils", "setTrustedOverlay success");
        } catch (Throwable e) {
            Log.e("WindowTrustUtils", "setTrustedOverlay failed, " + e.toString());
        }
    }
}
