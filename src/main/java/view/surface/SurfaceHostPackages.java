/*
 * Static helper returning a SurfaceControlViewHost's SurfacePackage, the handle another process
 * embeds to show its content.
 */
package view.surface;

import android.view.SurfaceControlViewHost;

public abstract class SurfaceHostPackages {
    public static SurfaceControlViewHost.SurfacePackage getSurfacePackage(SurfaceControlViewHost surfaceControlViewHost) {
        return surfaceControlViewHost.getSurfacePackage();
    }
}
