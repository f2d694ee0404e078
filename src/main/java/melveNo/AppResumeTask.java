/*
 * Runnable that, when run, passes its stored Application to the static Application.runResumeTask,
 * so the call can be queued.
 */
package melveNo;

import com.miui.securitycenter.Application;

public final class AppResumeTask implements Runnable {
    public final Application application;

    public AppResumeTask(Application application) {
        this.application = application;
    }

    @Override
    public final void run() {
        Application.runResumeTask(this.application);
    }
}
