/*
 * Runnable that holds a context and, when run on whatever thread executes it, passes the context
 * to AccountCallback.save.
 */
package app.account;

import android.content.Context;

public final class BackgroundSaveTask implements Runnable {
    public final Context context;

    public BackgroundSaveTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        AccountCallback.save(context);
    }

}
