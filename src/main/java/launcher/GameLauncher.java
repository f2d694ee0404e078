/*
 * Uses the package manager's launch intent, so a package that is not installed or has no launcher
 * activity is only logged with a warning.
 */
package launcher;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** Starts an installed game by its package name (game box banners and active items). */
public final class GameLauncher {
    public static void launch(Context context, String pkgName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
        if (intent == null) {
            Log.w("GameLauncher", "no launch intent for " + pkgName);
            return;
        }
        // NEW_TASK lets this start from a context that is not an activity, such as a service or
        // the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
