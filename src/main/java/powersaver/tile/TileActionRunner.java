/*
 * Calls TileService.unlockAndRun, which runs the action at once if the device is unlocked, or
 * after the user unlocks it.
 */
package powersaver.tile;

import android.service.quicksettings.TileService;

import com.miui.fenrimex.powersaver.PerformanceModeTileService;

public abstract class TileActionRunner {

    public static void unlockAndRun(PerformanceModeTileService tileService, Runnable action) {
        ((TileService) tileService).unlockAndRun(action);
    }

}
