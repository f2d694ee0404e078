/*
 * Only groups the binder callback interface; the private constructor keeps the holder itself from
 * being instantiated.
 */
package booster;

import android.os.IBinder;

/**
 * Callback types for binding the boost service.
 */
public final class BoosterServiceHelper {

    private BoosterServiceHelper() {
    }

    /** Gets the boost service's binder once connected; returning true releases the binding. */
    public interface BinderCallback {
        boolean onBinderReady(IBinder binder);
    }
}
