/*
 * An ObserverItem subclass watching the system "screen_paper_mode_enabled" setting; selfChange is
 * not used.
 */
package observer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.miui.autotask.suggest.SuggestManager;

/** Eye care (paper mode) switch: turning it on feeds the reading suggestion. */
public class ContentObserverTwo extends ObserverItem {
    public ContentObserverTwo(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public Uri getUri() {
        return Settings.System.getUriFor("screen_paper_mode_enabled");
    }

    @Override
    public void onChange(boolean selfChange) {
        // Only exactly 1 counts as on; a missing setting reads 0. Every change that leaves the
        // mode on feeds the reading suggestion again.
        if (Settings.System.getInt(context.getContentResolver(), "screen_paper_mode_enabled", 0) == 1) {
            SuggestManager.getInstance().onReadOpened();
        }
    }
}
