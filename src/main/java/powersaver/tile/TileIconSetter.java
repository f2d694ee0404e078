/*
 * Sets the tile's label, which shows only after Tile.updateTile is called.
 */
package powersaver.tile;

import android.service.quicksettings.Tile;

public abstract class TileIconSetter {

    public static void setLabel(Tile tile, CharSequence str) {
        tile.setLabel(str);
    }

}
