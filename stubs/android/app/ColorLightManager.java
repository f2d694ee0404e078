// Stand-in for the maker's android.app.ColorLightManager, written from its callers in this tree.
package android.app;

import android.content.Context;
import android.util.Log;

/** The colour indicator light; this device has none, so a colour request is only logged. */
public class ColorLightManager {
    public ColorLightManager(Context context) {
    }

    public void setColorCommon(int color, int style) {
        Log.i("ColorLightManager", "no colour light: color=" + Integer.toHexString(color) + " style=" + style);
    }
}
