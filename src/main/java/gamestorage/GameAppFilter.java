/*
 * Decides which apps count as games for the storage and uninstall lists: accept first drops system
 * apps that were never updated, then isGameApp checks the manifest game category or the game list
 * from GameSettingsHelper.
 */
package gamestorage;

import com.miui.soltezo.utils.GameSettingsHelper;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The games that the game storage and the game uninstall list deal with: apps the user installed
 * (a system app only once updated) that declare themselves games or stand in the booster's game
 * list. (The tree's other AppFilter, in applist, filters behaviour records.)
 */
public final class GameAppFilter {
    private final Context context;

    private GameAppFilter(Context context) {
        this.context = context;
    }

    /** A filter over the application's context; it keeps no state of its own. */
    public static GameAppFilter getInstance(Context context) {
        // Holds the application context, so the filter can outlive the caller's activity.
        return new GameAppFilter(context.getApplicationContext());
    }

    public boolean accept(ApplicationInfo info) {
        if (info == null) {
            return false;
        }
        // Only a system app without an update counts as system: a preinstalled game updated since
        // passes, a preinstalled game never updated is rejected.
        boolean system = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                && (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
        return !system && isGameApp(info);
    }

    public boolean isGameApp(ApplicationInfo info) {
        // The game list is fetched again on every call.
        return info != null && (info.category == ApplicationInfo.CATEGORY_GAME
                || GameSettingsHelper.getGameList(context).contains(info.packageName));
    }
}
