/*
 * Reads the live boost flags on every call, without caching.
 */
package turbosystem;

import boost.BoostModeUtils;

import com.miui.securitycenter.Application;

/**
 * The turbo mode the system really runs, read from the boost flags: the asked dock type when its
 * boost is on, else 0.
 */
public abstract class TurboSystemModeReader {

    public static int getRealState(int dockType) {
        Application context = Application.getInstance();
        if (dockType == 1 && BoostModeUtils.isGtbBoosting(context)) {
            return 1;
        }
        if (dockType == 3 && BoostModeUtils.isVtbBoosting(context)) {
            return 3;
        }
        // Any other dockType, or one whose boost is off, gives 0; for example, dockType 3 while
        // only game turbo boosts returns 0.
        return 0;
    }
}
