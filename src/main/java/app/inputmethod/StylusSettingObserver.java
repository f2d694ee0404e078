/*
 * Observes the system setting for stylus handwriting and tells a listener on every change whether
 * it is now on or off. The setting counts as on only when it equals 1; when it is absent, the
 * default comes from a system property read once when the class loads.
 */
package app.inputmethod;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.miui.common.utils.SystemPropUtils;

public class StylusSettingObserver extends ContentObserver {
    private static final String TAG = "c";

    interface StateListener {
        void onEnabled();

        void onDisabled();
    }

    private static final boolean defaultEnabled =
            SystemPropUtils.getBoolean("persist.sys.handwriting.enable.default", false);

    private final Context context;
    private final StateListener callback;

    public StylusSettingObserver(Context context, Handler handler, StateListener listener) {
        super(handler);
        this.context = context;
        this.callback = listener;
    }

    public boolean isEnabled(Context context) {
        int value =
                Settings.System.getInt(
                        context.getContentResolver(),
                        "stylus_handwriting_enable",
                        defaultEnabled ? 1 : 0);
        return value == 1;
    }

    /**
     * Observes only that exact setting URI, as notifyForDescendants is false; callbacks run on the
     * handler given to the constructor.
     */
    public void register() {
        context.getContentResolver()
                .registerContentObserver(
                        Settings.System.getUriFor("stylus_handwriting_enable"),
                        false,
                        this);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Rereads the value instead of relying on the notice, so every notification, even one
        // where the value stayed the same, produces onEnabled or onDisabled.
        boolean enabled = isEnabled(context);
        Log.i(TAG, "onChange: " + enabled);
        if (enabled) {
            callback.onEnabled();
        } else {
            callback.onDisabled();
        }
    }
}
