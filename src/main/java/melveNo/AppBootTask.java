/*
 * Runnable that, when run, passes its stored Application to the static Application.runBootTask, so
 * the call can be queued.
 */
package melveNo;

import com.miui.securitycenter.Application;

public final class AppBootTask implements Runnable {
    public final Application application;

    public AppBootTask(Application application) {
        this.application = application;
    }

    @Override
    public final void run() {
        Application.runBootTask(this.application);
    }
}
