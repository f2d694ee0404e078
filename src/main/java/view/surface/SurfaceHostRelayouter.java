package view.surface;

import android.view.SurfaceControlViewHost;

public abstract class SurfaceHostRelayouter {
    public static void relayout(SurfaceControlViewHost surfaceControlViewHost, int width, int height) {
        // Resizes the hosted view to the given width and height.
        surfaceControlViewHost.relayout(width, height);
    }
}
