/*
 * Runnable that, when run, passes its stored Application to the static Application.runCreateTask,
 * so the call can be queued.
 */
package melveNo;

import com.miui.securitycenter.Application;

public final class AppCreateTask implements Runnable {
    public final Application application;

    public AppCreateTask(Application application) {
        this.application = application;
    }

    @Override
    public final void run() {
        Application.runCreateTask(this.application);
    }
}
