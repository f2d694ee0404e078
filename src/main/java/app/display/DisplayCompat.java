package app.display;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

public abstract class DisplayCompat {

    public static Display getDisplay(Context ctx) {
        // Context.getDisplay needs API 30 and a context tied to a display; a service or the
        // application context has none, so those fall back to the default display.
        try {
            return ctx.getDisplay();
        } catch (UnsupportedOperationException e) {
            return ctx.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
        }
    }
}
