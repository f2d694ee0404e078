// Stand-in for the maker's miuix auto-density state, written from its callers in this tree.
package miuix.autodensity;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** The device's own density values, before auto-density changes anything. */
public class DeviceDensity {
    private static final DeviceDensity INSTANCE = new DeviceDensity();

    public static class Metrics {
        /** Density factor (px per dp). */
        public final float e;

        Metrics(float density) {
            this.e = density;
        }
    }

    public static DeviceDensity getInstance() {
        return INSTANCE;
    }

    /** Default device scale. */
    public double a() {
        return 1.0;
    }

    /** Physical pixels per inch of the display. */
    public double b() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return (dm.xdpi + dm.ydpi) / 2.0;
    }

    public Metrics h() {
        return new Metrics(Resources.getSystem().getDisplayMetrics().density);
    }
}
