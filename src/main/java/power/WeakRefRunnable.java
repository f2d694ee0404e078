/*
 * Runnable that passes its stored weak reference and flag to PowerFeatureUtils.runUpdate, so the
 * queued task itself never holds its owner strongly.
 */
package power;

import java.lang.ref.WeakReference;

public final class WeakRefRunnable implements Runnable {
    public final WeakReference owner;
    public final boolean enabled;


    public WeakRefRunnable(WeakReference ref, boolean value) {
        owner = ref;
        enabled = value;
    }


    @Override
    public final void run() {
        PowerFeatureUtils.runUpdate(owner, enabled);
    }
}
