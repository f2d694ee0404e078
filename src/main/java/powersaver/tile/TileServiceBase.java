/*
 * Implements PowerMode with an enterPowerMode that ignores its Context and does nothing.
 */
package powersaver.tile;

import android.content.Context;

import app.powermode.PowerMode;

public abstract class TileServiceBase implements PowerMode {

    @Override
    public void enterPowerMode(Context unused) {}

}
