/*
 * Static helper that builds a new SurfaceControlViewHost from a context, a display and a host
 * token binder, and returns it.
 */
package view.surface;

import android.content.Context;
import android.os.IBinder;
import android.view.Display;
import android.view.SurfaceControlViewHost;

public abstract class SurfaceHostFactory {
    public static SurfaceControlViewHost createSurfaceHost(Context context, Display display, IBinder iBinder) {
        return new SurfaceControlViewHost(context, display, iBinder);
    }
}
