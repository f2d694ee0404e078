/*
 * Returns the process name recorded in an ApplicationExitInfo.
 */
package safety.monitor;

import android.app.ApplicationExitInfo;

public abstract class ExitInfoUtils {
    public static String processNameOf(ApplicationExitInfo applicationExitInfo) {
        return applicationExitInfo.getProcessName();
    }
}
