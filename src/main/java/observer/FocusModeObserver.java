/*
 * An ObserverItem subclass watching the global "settings_focus_mode_status" setting.
 */
package observer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import autotask.AutoTaskConditionMonitor;

/** Focus mode switch: rechecks the focus-mode ("absorbed") conditions. */
public class FocusModeObserver extends ObserverItem {
    public FocusModeObserver(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public Uri getUri() {
        return Settings.Global.getUriFor("settings_focus_mode_status");
    }

    @Override
    public void onChange(boolean selfChange) {
        // Runs on every change whatever the new value, turning off included, and does not read the
        // setting here.
        AutoTaskConditionMonitor.getInstance().checkAbsorbedConditions();
    }
}
