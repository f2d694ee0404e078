/*
 * Posts a runnable after a delay under a token, returning whether the Handler queued it.
 */
package app.power;

import android.os.Handler;

public abstract class HandlerUtils {
    public static boolean postDelayed(Handler handler, Runnable runnable, Object token, long delayMillis) {
        return handler.postDelayed(runnable, token, delayMillis);
    }
}
