/*
 * Runnable that, when run, passes its stored Application to the static Application.runInitTask, so
 * the call can be queued.
 */
package melveNo;

import com.miui.securitycenter.Application;

public final class AppInitTask implements Runnable {
    public final Application application;

    public AppInitTask(Application application) {
        this.application = application;
    }

    @Override
    public final void run() {
        Application.runInitTask(this.application);
    }
}
