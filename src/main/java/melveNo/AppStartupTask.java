/*
 * Runnable that, when run, passes its stored Application to the static Application.runStartupTask,
 * so the call can be handed off.
 */
package melveNo;

import com.miui.securitycenter.Application;

public final class AppStartupTask implements Runnable {
    public final Application application;

    public AppStartupTask(Application application) {
        this.application = application;
    }

    @Override
    public final void run() {
        Application.runStartupTask(this.application);
    }
}
