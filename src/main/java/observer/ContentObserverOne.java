/*
 * An ObserverItem subclass: getUri names the secure location setting to watch, and onChange reacts
 * to each change of it.
 */
package observer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import autotask.AutoTaskConditionMonitor;

import com.miui.autotask.suggest.SuggestManager;

/** Location switch: rechecks the location conditions; location turned on feeds the map suggestion. */
public class ContentObserverOne extends ObserverItem {
    public ContentObserverOne(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public Uri getUri() {
        return Settings.Secure.getUriFor(Settings.Secure.LOCATION_MODE);
    }

    @Override
    public void onChange(boolean selfChange) {
        // This runs on every change, including location turned off, so the conditions are
        // rechecked in both directions.
        AutoTaskConditionMonitor.getInstance().checkLocationConditions();
        // LOCATION_MODE 0 is off, so any other mode counts as on. If the setting is missing, it
        // reads 0 and the suggestion is not fed.
        if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, 0) != 0) {
            SuggestManager.getInstance().onMapOpened();
        }
    }
}
