/*
 * Singleton that turns two secure settings into the high-temperature lockdown. registerObservers
 * attaches ThermalObserver and BatteryObserver and posts a first checkTemperaturePolicy. Each
 * check splits the thermal value into its millions and hundred-thousands digits and compares them
 * with the digits saved from the previous check. A millions digit of 2 raises or cancels the
 * hotspot notice, and a hundred-thousands digit of 5 together with the battery flag enters or
 * leaves window mode. Entering shows HighTempWindow and registers an ActivityChangeListener, and
 * release undoes the observer and listener registrations.
 */
package app.thermal;

import android.net.wifi.WifiManager;

import reflect.ReflectMethodInvoker;
import reflect.ReflectionUtils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import app.power.ChargeSettingsUtils;

import com.miui.common.utils.AsyncExecutor;
import com.miui.soltezo.utils.GameSettingsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import miui.process.IActivityChangeListener;

public class HighTempManager {
    private static HighTempManager instance;
    private IActivityChangeListener.Stub activityListener;
    final Object lock;
    /**
     * True from enterHighTempWindow until exitHighTempWindow; the observers read it without taking
     * the lock.
     */
    boolean windowMode;
    /**
     * Hundred-thousands digit from the previous check, so entry happens only on the change to 5.
     */
    int hundredThousandValue;
    /**
     * Millions digit from the previous check, used the same way for the hotspot notice.
     */
    private int millionValue;
    /**
     * Stops the activity listener from being registered twice; it is cleared on unregister so the
     * next entry registers again.
     */
    private AtomicBoolean listening;
    /**
     * Packages that can come to the front without the window being shown again; filled on the
     * first entry.
     */
    List whiteList;
    /**
     * Created on the first entry and reused after that.
     */
    HighTempWindow window;
    private Context context;
    private ContentObserver thermalObserver;
    private ContentObserver batteryObserver;
    private final String thresholdKey;

    void checkTemperaturePolicy() {
        // A missing setting reads as 0, which gives both digits as 0. For example, 2500000 gives a
        // millions digit of 2 and a hundred-thousands digit of 5, so both branches below can act
        // in one call.
        int thermalValue = GameSettingsUtils.getSecureInt(this.context.getContentResolver(), "thermal_temp_state_value", 0, 0);
        int million = getMillionDigit(thermalValue);
        int hundredThousand = getHundredThousandDigit(thermalValue);

        boolean isHighHotspot = this.context.getSystemService(WifiManager.class).isWifiApEnabled();

        // The notice is raised only on the change into 2, only while no window is shown, and only
        // with the hotspot on. Leaving 2 cancels it whatever the window mode.
        if (!this.windowMode && this.millionValue != 2 && (million == 2)) {
            if (isHighHotspot) {
                ChargeSettingsUtils.notifyHotspotHighTemp(this.context);
            }
        } else if (this.millionValue == 2 && million != 2) {
            ChargeSettingsUtils.cancelHotspotHighTemp(this.context);
        }

        boolean batTemp = this.readBatteryTempFlag();

        Log.i("HighTempManager", "thermalValue:" + thermalValue + ",million_value:" + million + ",hundred_thousand_value=" + hundredThousand + ",batTemp:" + batTemp
                + ",windowMode: " + this.windowMode + ",millionValue: " + this.millionValue + ",hundredThousandValue: " + this.hundredThousandValue
                + ",isHotspotOpen: " + isHighHotspot);

        // Entry needs the battery flag and a change of the digit from something else to 5, so
        // repeated checks at 5 do not enter again. Exit needs only that the digit is no longer 5,
        // whatever the flag.
        if (batTemp && this.hundredThousandValue != 5 && hundredThousand == 5) {
            enterHighTempWindow();
        } else if (this.windowMode && hundredThousand != 5) {
            exitHighTempWindow();
        }

        // Saved last so that the comparisons above see the previous check's digits.
        this.millionValue = million;
        this.hundredThousandValue = hundredThousand;
    }

    private HighTempManager(Context context) {
        super();
        this.whiteList = new ArrayList();
        this.thresholdKey = "allowed_kill_battery_temp_threshhold";
        this.lock = new Object();
        this.listening = new AtomicBoolean(false);
        this.context = context.getApplicationContext();
    }

    // Decimal digit at the hundred-thousands place of the thermal state value
    public static int getHundredThousandDigit(int x) {
        // Example: 1234567 / 100000 = 12, and 12 % 10 = 2.
        return x / 100000 % 10;
    }

    public static HighTempManager getInstance(Context context) {
        // The class lock ensures only one instance is created; later calls ignore their context
        // argument.
        synchronized (HighTempManager.class) {
            if (instance == null) {
                instance = new HighTempManager(context);
            }

            return instance;
        }
    }

    // Decimal digit at the millions place of the thermal state value
    public static int getMillionDigit(int x) {
        // Example: 12345678 / 1000000 = 12, and 12 % 10 = 2, so higher digits are dropped.
        return x / 1000000 % 10;
    }

    private void exitHighTempWindow() {
        // Passing true queues message 2000, so the settings are restored and the view is removed
        // later on the window's thread. The listener and windowMode change right away.
        window.hideHighTempWindow(true);
        unregisterActivityListener();
        windowMode = false;
    }

    void enterHighTempWindow() {
        // The hotspot notice is cancelled before the window appears; a failure here is only logged
        // and entry goes on.
        try {
            ChargeSettingsUtils.cancelHotspotHighTemp(this.context);
        } catch (Exception e) {
            Log.i("HighTempManager", "handleHighTempWindowPolicy error", e);
        }

        if (this.window == null) {
            this.window = new HighTempWindow(this.context);
        }

        this.window.showHighTempWindow(false);
        initActivityListener();
        windowMode = true;
    }

    /**
     * A new listener is created on each entry and registered on a background thread through
     * CheckRunnable.
     */
    private void initActivityListener() {
        this.activityListener = new ActivityChangeListener(this);
        if (this.whiteList.isEmpty()) {
            this.whiteList.add("com.android.phone");
            this.whiteList.add("com.android.incallui");
        }

        AsyncExecutor.execute(new CheckRunnable(this));
    }

    boolean readBatteryTempFlag() {
        ContentResolver contentResolver = this.context.getContentResolver();
        // The flag counts as set only when the value is exactly 1; a missing setting reads as 0.
        return GameSettingsUtils.getSecureInt(contentResolver, this.thresholdKey, 0, 0) == 1;
    }

    void beginListening() {
        registerActivityListener();
    }

    private void registerActivityListener() {
        List whitelist;
        synchronized (this) {
            try {
                // The check and the set both happen under the same monitor, so two queued
                // CheckRunnables cannot both register.
                if (listening.get()) return;

                listening.set(true);

                whitelist = new ArrayList(this.whiteList);
                List alarmWhiteList = new ArrayList();
                Class<?> processManagerCls = Class.forName("miui.process.ProcessManager");
                String tag = "HighTempManager";
                String method = "registerActivityChangeListener";
                Class<?>[] parameterTypes = new Class[]{List.class, List.class, IActivityChangeListener.class};
                // Registers through ProcessManager by reflection, passing a copy of the white list
                // and an empty second list.
                ReflectMethodInvoker.invokeStatic(tag, processManagerCls, method, parameterTypes, whitelist, alarmWhiteList, this.activityListener);
            } catch (Exception e) {
                Log.e("HighTempManager", "registerActivityChangeListener exception!", e);
            }
        }
    }

    private void unregisterActivityListener() {
        try {
            // Cleared before the call, so a later entry registers again even if this reflective
            // call throws.
            this.listening.set(false);
            ReflectMethodInvoker.invokeStatic("HighTempManager", Class.forName("miui.process.ProcessManager"), "unregisterActivityChanageListener", new Class[]{IActivityChangeListener.class}, this.activityListener);
        } catch (Exception e) {
            Log.e("HighTempManager", "unregisterActivityChanageListener exception!", e);
        }
    }

    /**
     * Each observer is null-checked because release may run before registerObservers. It does not
     * hide the window or reset windowMode.
     */
    public void release() {
        ContentObserver observer = this.thermalObserver;
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
        ContentObserver battery = this.batteryObserver;
        if (battery != null) {
            context.getContentResolver().unregisterContentObserver(battery);
        }
        this.unregisterActivityListener();
    }

    public void registerObservers() {
        synchronized (this) {
            // Restores nav bar and airplane values still saved from an earlier window before the
            // observers can start a new one.
            HighTempWindow.restoreSettingsIfNeeded(this.context);
            this.thermalObserver = new ThermalObserver(this, new Handler(Looper.getMainLooper()));
            this.batteryObserver = new BatteryObserver(this, new Handler(Looper.getMainLooper()));

            try {
                ContentResolver contentResolver = this.context.getContentResolver();
                Uri uriFor = Settings.Secure.getUriFor("thermal_temp_state_value");
                Boolean notifyDescendants = false;
                ContentObserver thermalObserver = this.thermalObserver;
                // Calls the four-argument registerContentObserver by reflection. notifyDescendants
                // is false, so only changes to this exact URI are reported.
                ReflectionUtils.invokeMethod(contentResolver, "registerContentObserver", new Class[]{Uri.class, Boolean.TYPE, ContentObserver.class, Integer.TYPE}, uriFor, notifyDescendants, thermalObserver, 0);

                ContentResolver innerContentResolver = this.context.getContentResolver();
                Uri uri = Settings.Secure.getUriFor("allowed_kill_battery_temp_threshhold");
                ContentObserver batteryObserver = this.batteryObserver;
                ReflectionUtils.invokeMethod(innerContentResolver, "registerContentObserver", new Class[]{Uri.class, Boolean.TYPE, ContentObserver.class, Integer.TYPE}, uri, notifyDescendants, batteryObserver, 0);

                // Applies the current values once without waiting for a change, on the main looper
                // that the observers also use.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public final HighTempManager manager;

                    {
                        manager = HighTempManager.this;
                    }

                    @Override
                    public final void run() {
                        Log.i("HighTempManager", "Init checkTemperaturePolicy");
                        manager.checkTemperaturePolicy();
                    }
                });
            } catch (Exception e) {
                // If either registration fails, the initial check is skipped as well.
                Log.i("HighTempManager", "registerContentObserver error", e);
            }
        }
    }
}
