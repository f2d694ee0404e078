// Stand-in for the maker's miuix auto-density settings, written from their callers in this tree.
package miuix.autodensity;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Forced device scale and PPI rescale the device's density: density = system density x scale x
 * (forced PPI / physical PPI). The deprecated logic leaves out the PPI part.
 */
public class AutoDensityConfig {
    private static float forceDeviceScale;
    private static int forcePPI;
    private static boolean updateSystemRes;
    private static boolean deprecatedLogic;

    public static void setForceDeviceScale(float scale) {
        forceDeviceScale = scale;
    }

    public static void setForcePPI(int ppi) {
        forcePPI = ppi;
    }

    public static void setUpdateSystemRes(boolean update) {
        updateSystemRes = update;
    }

    public static void setUseDeprecatedDensityLogic(boolean use) {
        deprecatedLogic = use;
    }

    public static void forceUpdateDensity(Context context) {
        DeviceDensity state = DeviceDensity.getInstance();
        double density = state.h().e * (forceDeviceScale > 0 ? forceDeviceScale / state.a() : 1.0);
        if (!deprecatedLogic && forcePPI > 0) density *= forcePPI / state.b();
        apply(context.getResources().getDisplayMetrics(), (float) density);
        if (updateSystemRes) apply(Resources.getSystem().getDisplayMetrics(), (float) density);
    }

    private static void apply(DisplayMetrics dm, float density) {
        dm.scaledDensity = dm.scaledDensity / dm.density * density;
        dm.density = density;
        dm.densityDpi = Math.round(density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
