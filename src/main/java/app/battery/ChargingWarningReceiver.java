/*
 * Broadcast receiver that logs each action it receives and hands the context and intent to a
 * callback, if one is set. register subscribes it once to the given actions with a permission
 * string. Intents that arrive before setCallback is called are only logged.
 */
package app.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.miui.common.utils.ReceiverUtils;

import kotlin.jvm.internal.Intrinsics;

public final class ChargingWarningReceiver extends BroadcastReceiver {
    public static final Companion companion = new Companion();
    /**
     * Set on the first register call and never cleared here.
     */
    private boolean registered;
    private ActionCallback callback;


    public interface ActionCallback {
        void onAction(Context context, Intent intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null context ends the call, and a null intent is ignored without any logging.
        if (context == null) {
            return;
        }
        if (intent != null) {
            String action = intent.getAction();
            Log.d("ChargingHotWarning_Receiver", "action = " + action);
            ActionCallback cb = this.callback;
            if (cb != null) {
                cb.onAction(context, intent);
            }
        }
    }

    public final void register(Context context, String... actions) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(actions, "actions");
        // A repeat call returns early, so actions passed to later calls are never added to the
        // filter.
        if (this.registered) {
            return;
        }
        this.registered = true;
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        ReceiverUtils.registerReceiver(context, this, filter, "com.miui.securitycenter.POWER_CENTER_COMMON_PERMISSION", null, 2);
    }

    public final void setCallback(ActionCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = callback;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
