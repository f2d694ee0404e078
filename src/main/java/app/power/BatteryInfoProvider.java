/*
 * Created once per process with the application context, the provider starts its own HandlerThread
 * and registers for ACTION_BATTERY_CHANGED on that thread's handler. registerReceiver returns the
 * current sticky broadcast at once, so lastIntent is filled before any change arrives. Each later
 * broadcast replaces it and then goes to every listener on that thread. The getters read level and
 * plug type from lastIntent. check, refresh and update let callers re-read the sticky broadcast
 * and push it out on their own thread, or later on the handler through runDelayed.
 */
package app.power;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;

import com.miui.securitycenter.Application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The present battery state, kept from the battery broadcast on its own thread, with listeners
 * that hear every change; also holds the battery summary the user picked.
 */
public class BatteryInfoProvider {
    private static volatile BatteryInfoProvider sInstance;
    private final Context context;
    private final Handler handler;
    /**
     * The list is copy-on-write, so a listener added from any thread while the handler thread
     * loops over it causes no ConcurrentModificationException.
     */
    private final List<BatteryChangeListener> listeners = new CopyOnWriteArrayList<>();
    private volatile Intent lastIntent;
    private volatile int selectedIndex = 1;
    private DialogInterface shownDialog;

    private BatteryInfoProvider(Context context) {
        this.context = context.getApplicationContext();
        HandlerThread thread = new HandlerThread("BatteryInfoProvider");
        thread.start();
        this.handler = new Handler(thread.getLooper());
        this.lastIntent = this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The intent is stored before the listeners run, so a listener that calls getLevel
                // sees this broadcast.
                lastIntent = intent;
                for (BatteryChangeListener listener : listeners) {
                    listener.onBatteryChanged(intent);
                }
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), null, this.handler);
    }

    public static BatteryInfoProvider getInstance() {
        // This is double-checked locking, and sInstance is volatile so another thread sees a fully
        // built provider.
        if (sInstance == null) {
            synchronized (BatteryInfoProvider.class) {
                if (sInstance == null) {
                    sInstance = new BatteryInfoProvider(Application.getInstance());
                }
            }
        }
        return sInstance;
    }

    public Handler getHandler() {
        return handler;
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(runnable, delayMillis);
    }

    public void addBatteryChangeListener(BatteryChangeListener listener) {
        listeners.add(listener);
    }

    private int extra(String name, int def) {
        Intent intent = lastIntent;
        // Before any broadcast has arrived, or when the extra is missing, def is returned.
        return intent == null ? def : intent.getIntExtra(name, def);
    }

    /** Level in percent. */
    public int getLevel() {
        int scale = extra(BatteryManager.EXTRA_SCALE, 100);
        int level = extra(BatteryManager.EXTRA_LEVEL, 0);
        // Example: scale 200 and level 150 give 75. A scale of 0 or below returns level unchanged,
        // and with no broadcast the defaults give 0.
        return scale > 0 ? level * 100 / scale : level;
    }

    public int getBatteryLevel() {
        return getLevel();
    }

    public int getPercent() {
        return getLevel();
    }

    public float getLevelRatio() {
        // Example: level 75 gives 0.75.
        return getLevel() / 100f;
    }

    public int getPlugType() {
        // 0 means no power source; other values are BatteryManager's plug constants.
        return extra(BatteryManager.EXTRA_PLUGGED, 0);
    }

    public boolean isScreenOn() {
        return context.getSystemService(PowerManager.class).isInteractive();
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    /** Reads the sticky battery broadcast again. */
    public static void refresh(BatteryInfoProvider owner) {
        // With a null receiver, registerReceiver only returns the sticky intent and registers
        // nothing; when no sticky intent exists, lastIntent keeps its old value.
        Intent intent = owner.context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent != null) {
            owner.lastIntent = intent;
        }
    }

    /** Tells every listener the present state. */
    public static void update(BatteryInfoProvider owner) {
        // This runs on the caller's thread, not on the handler thread that delivers broadcasts.
        Intent intent = owner.lastIntent;
        if (intent != null) {
            for (BatteryChangeListener listener : owner.listeners) {
                listener.onBatteryChanged(intent);
            }
        }
    }

    public static void check(BatteryInfoProvider owner) {
        refresh(owner);
        update(owner);
    }

    public static void runDelayed(BatteryInfoProvider owner, long time) {
        owner.handler.postDelayed(new ProviderCheckRunnable(owner), time);
    }

    public static void onDialogClick(BatteryInfoProvider owner, DialogInterface dialog, int which) {
        // Any button simply dismisses the dialog.
        dialog.dismiss();
    }

    public static void onDialogDismiss(BatteryInfoProvider owner, DialogInterface dialog) {
        // The comparison is by reference, so dismissing an older dialog leaves a newer shownDialog
        // in place.
        if (owner.shownDialog == dialog) {
            owner.shownDialog = null;
        }
    }

    public static void onNoticeDismiss(BatteryInfoProvider owner, DialogInterface dialog) {
        onDialogDismiss(owner, dialog);
    }
}
