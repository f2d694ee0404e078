/*
 * Runnable that holds a Context and a string and, when run, passes both to
 * PelviBexHelper.applyGtAutoAddGameConfig.
 */
package pelvibex;

import android.content.Context;

public final class ContextStringRunnable implements Runnable {
    public final Context context;
    public final String text;

    public ContextStringRunnable(Context context, String str) {
        this.context = context;
        this.text = str;
    }

    @Override
    public final void run() {
        PelviBexHelper.applyGtAutoAddGameConfig(this.context, this.text);
    }
}
