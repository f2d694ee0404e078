/*
 * Runnable that holds a context and, when run on whatever thread executes it, passes the context
 * to AccountCallback.load.
 */
package app.account;

import android.content.Context;

public final class BackgroundLoadTask implements Runnable {
    public final Context context;

    public BackgroundLoadTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        AccountCallback.load(context);
    }

}
