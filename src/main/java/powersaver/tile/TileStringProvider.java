/*
 * Resolves a string resource id through the tile service's Context; an id with no matching
 * resource throws Resources.NotFoundException.
 */
package powersaver.tile;

import android.content.Context;

import com.miui.fenrimex.powersaver.PerformanceModeTileService;

public abstract class TileStringProvider {

    public static String getString(PerformanceModeTileService tileService, int resId) {
        return ((Context) tileService).getString(resId);
    }

}
