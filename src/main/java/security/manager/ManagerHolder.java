/*
 * Lazily creates one process-wide SecurityManager using double-checked locking on a volatile
 * field. The check inside the lock stops concurrent first calls from creating two instances, and
 * the context passed on later calls is ignored.
 */
package security.manager;

import android.content.Context;

import com.miui.securitycenter.Application;

import java.io.Serializable;

public abstract class ManagerHolder implements Serializable {
    private static volatile SecurityManager instance = null;
    public static SecurityManager getInstance(Context context) {
        SecurityManager inst = instance;
        if (inst == null) {
            synchronized (ManagerHolder.class) {
                inst = instance;
                if (inst == null) {
                    // The application context is preferred over the caller's context, with the
                    // global Application instance used if it is null.
                    context = context.getApplicationContext();
                    if (context == null) {
                        context = Application.getInstance();
                    }
                    instance = inst = new SecurityManager(context);
                }
            }
        }
        return inst;
    }
}
