/*
 * init creates the receiver once, start registers it for screen-on and user-present broadcasts,
 * and release unregisters it. The order matters: start before init does nothing. The listener is
 * read from a volatile field on each broadcast, so it can be set or replaced at any time, before
 * or after start.
 */
package screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.miui.common.utils.ReceiverUtils;
import com.miui.securitycenter.Application;

/**
 * Watches the screen turning on and the user unlocking, and tells its listener, so the dock can
 * redraw its sidebar after the screen comes back.
 */
public class ScreenStateMonitor {
    private static final String TAG = "ScreenStateMonitor";
    private static final ScreenStateMonitor sInstance = new ScreenStateMonitor();
    private volatile Listener mListener;
    private BroadcastReceiver mReceiver;
    /**
     * Guards against registering twice and against unregistering a receiver that was never
     * registered.
     */
    private boolean mRegistered;

    /** Told on every screen-on and unlock. */
    public interface Listener {
        void onScreenStateChanged();
    }

    private ScreenStateMonitor() {
    }

    public static ScreenStateMonitor getInstance() {
        return sInstance;
    }

    public synchronized void init() {
        // Repeated init calls keep the first receiver, so the one already registered stays the one
        // that release removes.
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(TAG, "screen state: " + intent.getAction());
                // A local copy, so a listener swapped on another thread mid-broadcast is not
                // called after the null check.
                Listener listener = mListener;
                if (listener != null) {
                    listener.onScreenStateChanged();
                }
            }
        };
    }

    public synchronized void start() {
        // Does nothing before init or while already registered.
        if (mReceiver == null || mRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Registers on the application context, so the registration does not depend on any
        // activity's lifetime.
        ReceiverUtils.register(Application.getInstance(), mReceiver, filter, 4);
        mRegistered = true;
    }

    /**
     * Not synchronized; the volatile field is enough for one reference write.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Keeps the receiver, so a later start can register it again without another init.
     */
    public synchronized void release() {
        if (mRegistered) {
            try {
                Application.getInstance().unregisterReceiver(mReceiver);
            } catch (Exception e) {
                // A failed unregister is only logged; the flag is still cleared so start can
                // register again.
                Log.e(TAG, "release: " + e);
            }
            mRegistered = false;
        }
    }
}
