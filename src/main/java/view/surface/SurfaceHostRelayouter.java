package view.surface;

import android.view.SurfaceControlViewHost;

public abstract class SurfaceHostRelayouter {
    public static void relayout(SurfaceControlViewHost surfaceControlViewHost, int i, int i2) {
        // Resizes the hosted view to width i and height i2.
        surfaceControlViewHost.relayout(i, i2);
    }
}
