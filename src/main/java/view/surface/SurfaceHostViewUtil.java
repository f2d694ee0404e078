package view.surface;

import android.view.SurfaceControlViewHost;
import android.view.View;

public abstract class SurfaceHostViewUtil {
    /**
     * Sets the hosted view with the given width and height.
     */
    public static void attachView(SurfaceControlViewHost surfaceControlViewHost, View view, int width, int height) {
        surfaceControlViewHost.setView(view, width, height);
    }
}
