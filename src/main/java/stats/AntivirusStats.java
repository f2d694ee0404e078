/*
 * Writes each button press of the pay-safe dialog as one debug log line under the "AntivirusStats"
 * tag; nothing else is recorded.
 */
package stats;

import android.util.Log;

/**
 * Events of the antivirus warning dialogs, written to the log like the other stats helpers.
 */
public abstract class AntivirusStats {

    public abstract static class PaySafeDialog {
        public static void trackClick(String button) {
            Log.d("AntivirusStats", "pay_safe_dialog_click: " + button);
        }
    }
}
