// Stand-in for the maker's android.app.UidImportanceListenerProxy, written from its callers in this tree.
package android.app;

import android.content.Context;

/** Feeds ActivityManager's uid-importance changes to a plain callback. */
public class UidImportanceListenerProxy {
    public interface Callback {
        void onUidImportance(int uid, int importance);
    }

    public static void addOnUidImportanceListener(Context context, Callback callback, int importanceCutpoint) {
        ActivityManager am = context.getSystemService(ActivityManager.class);
        am.addOnUidImportanceListener(callback::onUidImportance, importanceCutpoint);
    }
}
