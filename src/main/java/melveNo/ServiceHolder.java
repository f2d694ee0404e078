/*
 * getInstance ignores its context argument and returns the one instance created at class load.
 */
package melveNo;

import android.content.Context;

public class ServiceHolder {
    private static final ServiceHolder instance = new ServiceHolder();

    public static ServiceHolder getInstance(Context context) {
        return instance;
    }

    /**
     * Empty body: calling reset or handle changes nothing.
     */
    public void reset() {
        // Empty
    }

    public void handle(Object param) {
        // Empty
    }
}
