package view.surface;

import android.view.SurfaceControlViewHost;
import android.view.View;

public abstract class SurfaceHostViewUtil {
    /**
     * Sets the hosted view with width i and height i2.
     */
    public static void attachView(SurfaceControlViewHost surfaceControlViewHost, View view, int i, int i2) {
        surfaceControlViewHost.setView(view, i, i2);
    }
}
