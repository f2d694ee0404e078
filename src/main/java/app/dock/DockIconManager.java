/*
 * Wraps a context and a handler; setVisible posts a task to that handler, and the task sends the
 * status broadcast with the visibility as its boolean extra.
 */
package app.dock;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Tells the global dock monitor whether its dock may show, through the dock status broadcast it
 * listens to ("global_dock_status").
 */
final class DockIconManager {
    private final Context context;
    private final Handler handler;

    private DockIconManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    static DockIconManager create(Context context, Handler handler) {
        return new DockIconManager(context, handler);
    }

    void setVisible(final boolean visible) {
        // Posting makes the broadcast go out on the handler's thread, in the order the calls were
        // made.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.miui.dock.STATUS_CHANGE");
                // Limited to this app's own package, so only receivers inside it get the status.
                intent.setPackage(context.getPackageName());
                intent.putExtra("global_dock_status", visible);
                context.sendBroadcast(intent);
            }
        });
    }
}
