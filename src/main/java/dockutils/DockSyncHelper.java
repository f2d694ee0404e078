/*
 * Has one static method whose whole effect is the DockBroadcastUtils.notifyDockLocationChanged
 * call; nothing is read or saved here.
 */
package dockutils;

import android.content.Context;

import app.util4.DockBroadcastUtils;

/**
 * Brings the running dock in line with a newly saved configuration.
 */
public final class DockSyncHelper {
    private DockSyncHelper() {
    }

    /** Tells the dock that its apps changed, so it reloads them. */
    public static void sync(Context context) {
        DockBroadcastUtils.notifyDockLocationChanged(context);
    }
}
