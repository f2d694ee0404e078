/*
 * Stateless Runnable that calls the static Application.runFlushTask when run.
 */
package melveNo;

import com.miui.securitycenter.Application;

public final class AppFlushTask implements Runnable {
    @Override
    public final void run() {
        Application.runFlushTask();
    }
}
