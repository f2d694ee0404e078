/*
 * Reports whether the device is currently locked, as returned by TileService.isLocked on the given
 * tile service.
 */
package powersaver.tile;

import android.service.quicksettings.TileService;

import com.miui.fenrimex.powersaver.PerformanceModeTileService;

public abstract class TileSupportChecker {

    public static boolean isLocked(PerformanceModeTileService tileService) {
        return ((TileService) tileService).isLocked();
    }

}
