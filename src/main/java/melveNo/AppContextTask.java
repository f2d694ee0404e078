/*
 * Runnable that, when run, passes its stored Context to the static Application.runContextTask, so
 * the call can be handed to an executor.
 */
package melveNo;

import android.content.Context;

import com.miui.securitycenter.Application;

public final class AppContextTask implements Runnable {
    public final Context context;

    public AppContextTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        Application.runContextTask(this.context);
    }
}
