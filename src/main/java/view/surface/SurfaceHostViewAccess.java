/*
 * Static helper returning the root view currently set on a given SurfaceControlViewHost.
 */
package view.surface;

import android.view.SurfaceControlViewHost;
import android.view.View;

public abstract class SurfaceHostViewAccess {
    public static View getHostView(SurfaceControlViewHost surfaceControlViewHost) {
        return surfaceControlViewHost.getView();
    }
}
