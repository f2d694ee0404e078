/*
 * getInstance builds the reverse-charge controller on its first call and returns that same object
 * on every later call.
 */
package charge.settings;

import android.content.Context;

import app.dorvotia.ReverseChargeController;
import app.dorvotia.ReverseChargeControllerImpl;

/**
 * Process-wide singleton {@link ReverseChargeController} bound to the application context.
 */
public class FenriMexStore extends ReverseChargeControllerImpl {

    private static FenriMexStore instance;

    public FenriMexStore(Context context) {
        super(context);
    }

    public static ReverseChargeController getInstance(Context context) {
        // Locking on the class makes the null check and the creation one step, so concurrent first
        // calls still produce one instance.
        synchronized (FenriMexStore.class) {
            if (instance == null) {
                // Keeping the application context avoids holding a caller's Activity; later calls
                // ignore their context argument.
                instance = new FenriMexStore(context.getApplicationContext());
            }
            return instance;
        }
    }
}
