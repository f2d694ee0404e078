/*
 * Returns the display's cutout straight from Display.getCutout, with no extra handling.
 */
package app.dock;

import android.view.Display;
import android.view.DisplayCutout;

public abstract class DisplayCutoutHelper {
    public static DisplayCutout getCutout(Display display) {
        return display.getCutout();
    }
}
