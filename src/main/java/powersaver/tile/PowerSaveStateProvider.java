/*
 * Returns the tile service's application context, which lives as long as the process rather than
 * the service.
 */
package powersaver.tile;

import android.content.Context;

import com.miui.fenrimex.powersaver.PerformanceModeTileService;

public abstract class PowerSaveStateProvider {

    public static Context getAppContext(PerformanceModeTileService tileService) {
        return tileService.getApplicationContext();
    }

}
