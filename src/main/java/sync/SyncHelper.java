/*
 * Lazily creates one process-wide SyncHelper, and every caller then shares its single DataManager.
 */
package sync;

import android.content.Context;

/**
 * Cloud sync of the antispam lists. Cloud sync is not available here: the data manager keeps no
 * cloud state, so change notices have nothing to refresh.
 */
public class SyncHelper {
    private static volatile SyncHelper instance;
    private final DataManager dataManager = new DataManager();

    private SyncHelper(Context context) {
    }

    /**
     * The volatile field lets the unlocked check see a finished object, and the check under the
     * class lock stops two racing threads from both creating one.
     */
    public static SyncHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SyncHelper.class) {
                if (instance == null) {
                    instance = new SyncHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public static class DataManager {
        /** Called after synced keywords were updated in the provider. */
        public void notifyKeywordsChanged() {
        }
    }
}
