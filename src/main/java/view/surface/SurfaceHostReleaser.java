/*
 * Static helper that releases the given SurfaceControlViewHost and its surface.
 */
package view.surface;

import android.view.SurfaceControlViewHost;

public abstract class SurfaceHostReleaser {
    public static void release(SurfaceControlViewHost surfaceControlViewHost) {
        surfaceControlViewHost.release();
    }
}
