/*
 * One Handler bound to the main looper, created at class load; both getters return that same
 * instance.
 */
package melveNo;

import android.os.Handler;
import android.os.Looper;

public abstract class MainHandler {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static Handler getHandler() {
        return handler;
    }

    public static Handler get() {
        return handler;
    }
}
