/*
 * Returns the Quick Settings Tile that belongs to the given tile service.
 */
package powersaver.tile;

import android.service.quicksettings.Tile;

import com.miui.fenrimex.powersaver.PerformanceModeTileService;

public abstract class TileProvider {

    public static Tile getTile(PerformanceModeTileService tileService) {
        return tileService.getQsTile();
    }

}
