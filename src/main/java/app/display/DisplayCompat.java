package app.display;

import android.content.Context;
import android.view.Display;

public abstract class DisplayCompat {

    public static Display getDisplay(Context ctx) {
        // Context.getDisplay needs API 30 and a context tied to a display.
        return ctx.getDisplay();
    }
}
