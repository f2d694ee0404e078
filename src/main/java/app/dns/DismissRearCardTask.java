/*
 * Runnable that, when run, passes the context it was constructed with to
 * SecurityProtectionUtils.initOnStart.
 */
package app.dns;

import android.content.Context;

public final class DismissRearCardTask implements Runnable {
    public final Context context;

    public DismissRearCardTask(Context context) {
        this.context = context;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        SecurityProtectionUtils.initOnStart(this.context);
    }
}
