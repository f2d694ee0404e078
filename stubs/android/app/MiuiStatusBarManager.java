// Stand-in for the maker's android.app.MiuiStatusBarManager, written from its callers in this tree.
package android.app;

import android.content.Context;
import android.util.Log;

/** Status-bar capsules: the stock status bar has none, so they are logged. */
public class MiuiStatusBarManager {
    public static void applyState(Context context, MiuiStatusBarState state) {
        Log.i("MiuiStatusBarManager", "applyState " + state.tag + " " + state.miniState);
    }

    public static void clearState(Context context, String tag) {
        Log.i("MiuiStatusBarManager", "clearState " + tag);
    }
}
