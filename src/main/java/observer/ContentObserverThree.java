/*
 * An ObserverItem subclass watching the global "zen_mode" setting; only its change handler carries
 * logic.
 */
package observer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.miui.autotask.suggest.SuggestManager;

/** Do-not-disturb switch: turning it on feeds the timed DND suggestion. */
public class ContentObserverThree extends ObserverItem {
    public ContentObserverThree(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public Uri getUri() {
        return Settings.Global.getUriFor("zen_mode");
    }

    @Override
    public void onChange(boolean selfChange) {
        // Mode 0 is off, so any non-zero mode counts. Every change that leaves do-not-disturb on
        // feeds the suggestion again, and turning it off does nothing.
        if (Settings.Global.getInt(context.getContentResolver(), "zen_mode", 0) != 0) {
            SuggestManager.getInstance().onTimeZenCheck();
        }
    }
}
