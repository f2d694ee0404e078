/*
 * Throws when called on the main looper's thread. Threads without a looper get null from myLooper
 * and pass.
 */
package threading;

import android.os.Looper;

/** Guards for calls that block and so must not run on the main thread. */
public abstract class ThreadChecks {
    public static void ensureNotOnMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("calling this from your main thread can lead to deadlock");
        }
    }
}
