/*
 * Builds the intent for the cleaner's shortcut check service, pinned to the cleaner's package, and
 * asks CleanerUtils whether that service can be reached.
 */
package helpers;

import android.content.Context;
import android.content.Intent;

import app.cleaner.CleanerUtils;
import com.miui.securitycenter.Application;

/** The cleaner's one-key-clean shortcut service (IShortcutCheck). */
public abstract class ShortcutServiceHelper {
    private static final String ACTION = "com.miui.optimizecenter.onekeyclean.shortcut.IShortcutCheck";

    public static Intent getServiceIntent() {
        Intent intent = new Intent(ACTION);
        // The package comes from CleanerUtils on each call, using the application instance.
        intent.setPackage(CleanerUtils.getCleanerPackage(Application.getInstance()));
        return intent;
    }

    public static boolean isServiceAvailable(Context context, Intent intent) {
        // A null context or intent gives false before CleanerUtils is asked.
        return context != null && intent != null && CleanerUtils.isServiceAvailable(context, intent);
    }
}
