/*
 * Shows a full-screen overlay and restricts the device while it is up. It disables status bar
 * expansion, notifications and recents, plus home and back unless only resetting, turns off the
 * gesture nav setting and switches on airplane mode. showHighTempWindow saves the current
 * settings, builds the view, phone listener and screen receiver, adds the view and queues message
 * 1000 for a background HandlerThread. hideHighTempWindow(true) queues 2000, which restores the
 * saved values and then lets 2001 remove the view and stop the thread. restoreSettingsIfNeeded
 * applies values left saved from an earlier run.
 */
package app.thermal;

import reflect.ReflectChain;
import reflect.ReflectionUtils;

import android.app.KeyguardManager;
import android.app.StatusBarManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.miui.apppredict.utils.WindowParamsUtils;
import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.NotchUtils;
import com.miui.earthquakewarning.utils.Utils;
import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.UserUtils;
import com.miui.fenrimex.FenriMexConfig;

import analytics.carsickness.AnalyticsTracker;

import java.util.concurrent.atomic.AtomicBoolean;
import com.miui.securitycenter.R;

/**
 * Full-screen overlay that locks the device down while it is shown. The earlier airplane and nav
 * bar values are kept in FenriMexConfig, where -1 means nothing is saved.
 */
public class HighTempWindow {
    /**
     * Whether windowView is currently added; checked before addView and removeView so that neither
     * runs twice.
     */
    private AtomicBoolean shown;
    /**
     * Created on the first show and set back to null by message 2001, so a later show builds a new
     * thread.
     */
    private Handler handler;
    private WindowManager windowManager;
    private View windowView;
    private WindowManager.LayoutParams layoutParams;
    private PhoneStateListener phoneListener;
    /**
     * Starts false with each new phone listener; once listenCallState sets it, call state
     * callbacks stop turning airplane mode back on.
     */
    private boolean inCall;
    private Context context;
    /**
     * Unlocking the device reapplies the full lockdown (1001). Turning the screen on only resets
     * the status bar, and only while the keyguard is locked (1002).
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("HighTempWindowHelper", "onReceive: " + intent.getAction());
            if (intent.getAction().equals("android.intent.action.USER_PRESENT")) {
                handler.sendEmptyMessage(1001);
            } else if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
                handler.sendEmptyMessage(1002);
            }

        }
    };

    public HighTempWindow(Context context) {
        this.shown = new AtomicBoolean(false);
        this.context = context;
    }

    private void registerScreenReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.USER_PRESENT");
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        ReceiverUtils.registerReceiver(this.context, this.screenReceiver, intentFilter, 4);
    }

    private static void updateAirplaneMode(Context context, boolean enabled) {
        // Writes the global setting, then broadcasts the change to the current user with the new
        // state as the "state" extra.
        byte value = 0;
        if (enabled) {
            value = 1;
        }

        Settings.Global.putInt(context.getContentResolver(), "airplane_mode_on", ((int) value));
        Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
        intent.putExtra("state", enabled);
        context.sendBroadcastAsUser(intent, UserUtils.getCurrentUser());
    }

    private static void setFsgNavBar(Context context, boolean enabled) {
        ReflectChain.ReflectBuilder builder = ReflectChain.ReflectBuilder.of("android.provider.MiuiSettings$Global");
        Class<?> boolType = Boolean.TYPE;
        ContentResolver contentResolver = context.getContentResolver();
        // MiuiSettings.Global is reached through ReflectChain and is not referenced directly.
        builder.call("putBoolean", new Class[]{ContentResolver.class, String.class, boolType}, contentResolver, "force_fsg_nav_bar", enabled);
    }

    private void startEmergencyDialer() {
        Intent intent = new Intent();
        intent.setPackage("com.android.phone");
        intent.setAction("com.android.phone.EmergencyDialer.DIAL");
        // A new task is needed because HighTempManager passes the application context, not an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }

    private void listenCallState() {
        // Sets inCall before registering the listener again, so later call state reports no longer
        // turn airplane mode on; this runs at most once per listener.
        if (!this.inCall && this.phoneListener != null) {
            this.inCall = true;
            TelephonyManager manager = (TelephonyManager) this.context.getSystemService("phone");
            manager.listen(this.phoneListener, 32);
        }
    }

    private void unregisterScreenReceiver() {
        if (this.screenReceiver != null) {
            this.context.unregisterReceiver(screenReceiver);
        }
    }

    public static void restoreSettingsIfNeeded(Context context) {
        try {
            Log.i("HighTempWindowHelper", "checkShouldRebootRestore full screen:" + FenriMexConfig.getSavedFullScreenState() + ",airMode:" + FenriMexConfig.getSavedAirplaneMode());
            // Only the settings the window changed are put back. A saved nav bar value of 1 turns
            // it on again, and a saved airplane value of 0 turns airplane mode off. Each saved
            // value is set to -1 once it has been applied.
            if (FenriMexConfig.getSavedFullScreenState() == 1) {
                setFsgNavBar(context, true);
                FenriMexConfig.setSavedFullScreenState(-1);
            }

            if (FenriMexConfig.getSavedAirplaneMode() == 0) {
                updateAirplaneMode(context, false);
                FenriMexConfig.setSavedAirplaneMode(-1);
            }
        } catch (Exception e) {
            Log.i("HighTempWindowHelper", "checkShouldRebootRestore error:", e);
        }

    }

    /**
     * keep=false also turns off force_fsg_nav_bar when it is on and adds DISABLE_HOME and
     * DISABLE_BACK; keep=true leaves both alone. The flags are read by reflection and ORed into a
     * single disable call. A failure in the first step returns before the status bar is touched.
     */
    private void disableRecentAndStatusBar(boolean keep) {
        try {
            if (!keep && getFsgNavBarSetting(this.context) == 1) {
                setFsgNavBar(this.context, false);
            }
        } catch (Exception e) {
            Log.i("HighTempWindowHelper", "disableRecentAndStatusBar error:", e);
            return;
        }

        try {
            Object cls = this.context.getSystemService("statusbar");
            Class<?> type = Integer.TYPE;

            int expandValue = (Integer) ReflectionUtils.getStaticField(StatusBarManager.class, "DISABLE_EXPAND", type);
            int notiiconValue = (Integer) ReflectionUtils.getStaticField(StatusBarManager.class, "DISABLE_NOTIFICATION_ICONS", type);
            int notialertValue = (Integer) ReflectionUtils.getStaticField(StatusBarManager.class, "DISABLE_NOTIFICATION_ALERTS", type);
            int tikerValue = (Integer) ReflectionUtils.getStaticField(StatusBarManager.class, "DISABLE_NOTIFICATION_TICKER", type);
            int viewRecentValue = (Integer) ReflectionUtils.getStaticField(Class.forName("android.view.View"), "STATUS_BAR_DISABLE_RECENT", type);
            int value = 0;
            int homeValue = keep ? 0 : (Integer) ReflectionUtils.getStaticField(StatusBarManager.class, "DISABLE_HOME", type);
            if (!keep) {
                value = (Integer) ReflectionUtils.getStaticField(StatusBarManager.class, "DISABLE_BACK", type);
            }
            int flag = viewRecentValue | expandValue | notiiconValue | notialertValue | tikerValue | value | homeValue;
            ReflectionUtils.callMethod(cls, "disable", new Class[]{type}, flag);

        } catch (Exception e) {
            Log.i("HighTempWindowHelper", "disableRecentAndStatusBar error:", e);
        }
    }

    /**
     * Clears every disable flag first, then applies the lighter set, so home and back work again
     * while the status bar stays restricted. In the reverse order, everything would end up
     * cleared.
     */
    private void resetStatusBar() {
        this.enableRecentAndStatusBar(true);
        this.disableRecentAndStatusBar(true);
    }

    /**
     * keep=false turns the nav bar setting back on only if it was saved as on, then clears the
     * saved value. In every case the status bar is reset with DISABLE_NONE. Any step that fails
     * returns early and skips the steps after it.
     */
    private void enableRecentAndStatusBar(boolean keep) {
        try {
            if (!keep && FenriMexConfig.getSavedFullScreenState() == 1) {
                setFsgNavBar(this.context, true);
            }
        } catch (Exception e) {
            Log.i("HighTempWindowHelper", "enableRecentAndStatusBar error:", e);
            return;
        }

        try {
            if (!keep) {
                FenriMexConfig.setSavedFullScreenState(-1);
            }
        } catch (Exception e) {
            Log.i("HighTempWindowHelper", "enableRecentAndStatusBar error:", e);
            return;
        }

        try {
            Object cls = this.context.getSystemService("statusbar");
            Class<?> type = Integer.TYPE;
            Integer disableNoneValue = (Integer) ReflectionUtils.getStaticField(StatusBarManager.class, "DISABLE_NONE", type);

            ReflectionUtils.callMethod(cls, "disable", new Class[]{type}, disableNoneValue);
        } catch (Exception e) {
            Log.i("HighTempWindowHelper", "enableRecentAndStatusBar error:", e);
        }

    }

    private int getAirplaneModeValue(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "airplane_mode_on", 0);
    }

    /**
     * Turns the boolean into 1 or 0 so it fits the integer saved state.
     */
    private static int getFsgNavBarSetting(Context context) {
        ReflectChain.ReflectBuilder builder = ReflectChain.ReflectBuilder.of("android.provider.MiuiSettings$Global");
        ContentResolver contentResolver = context.getContentResolver();
        boolean result = builder.call("getBoolean", new Class[]{ContentResolver.class, String.class}, contentResolver, "force_fsg_nav_bar").asBoolean();
        return result ? 1 : 0;
    }

    private void setFullScreenFlags(View view) {
        if (view == null) {
            return;
        }
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    private void initHandler() {
        // Messages run on this thread, not the main thread, so settings writes and reflection
        // calls do not block the UI.
        HandlerThread thread = new HandlerThread("high_temp_thread");
        thread.start();
        Looper looper = thread.getLooper();
        // 1000-1002: lock down the device while shown; 2000-2002: restore settings and tear down the window
        Handler.Callback callback = new Handler.Callback() {
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case 1000:
                        disableRecentAndStatusBar(false);
                        // Sent one second after the view is added.
                        updateAirplaneMode(context, true);
                        break;
                    case 1001:
                        disableRecentAndStatusBar(false);
                        break;
                    case 1002:
                        KeyguardManager manager = (KeyguardManager) context.getSystemService("keyguard");
                        if (manager.isKeyguardLocked()) {
                            resetStatusBar();
                        }
                        break;
                    case 2000:
                        // Airplane mode goes back on only if it was saved as on. Otherwise,
                        // including when nothing was saved, it is turned off.
                        updateAirplaneMode(context, FenriMexConfig.getSavedAirplaneMode() == 1);
                        FenriMexConfig.setSavedAirplaneMode(-1);
                        listenCallState();
                        unregisterScreenReceiver();
                        enableRecentAndStatusBar(false);
                        // The view stays up for 1.5 seconds after the settings are restored, then
                        // 2001 removes it.
                        handler.sendEmptyMessageDelayed(2001, 1500L);
                        break;
                    case 2001:
                        if (shown.get() && windowManager != null) {
                            windowManager.removeView(windowView);
                            shown.set(false);
                        }

                        // Drops pending messages, including a queued 2002, and quits the looper
                        // once current work is done. Setting handler and windowView to null makes
                        // the next show save settings again and rebuild both.
                        handler.removeCallbacksAndMessages((Object) null);
                        thread.getLooper().quitSafely();
                        windowView = null;
                        handler = null;
                        break;
                    case 2002:
                        // Removes only the view and leaves the lockdown settings and the thread in
                        // place.
                        hideHighTempWindow(false);
                }

                // Returning false lets Handler also call its own handleMessage, which does nothing
                // by default.
                return false;
            }
        };
        this.handler = new Handler(looper, callback);
    }

    private void initWindowLayout() {
        this.windowManager = (WindowManager) this.context.getSystemService("window");
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.type = 2038;
        this.layoutParams.format = -3;
        this.layoutParams.gravity = Gravity.START | Gravity.TOP;
        this.layoutParams.flags = 328488;
        // The cutout mode is set only on Android P and later, on devices with a notch whose notch
        // area is not forced black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && DeviceUtils.hasNotch() && !NotchUtils.isForceBlackEnabled(this.context)) {
            WindowParamsUtils.setCutoutMode(this.layoutParams, 3);
        }

        this.layoutParams.width = -1;
        this.layoutParams.height = -1;
        this.layoutParams.screenOrientation = 1;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        this.windowView = inflater.inflate(R.layout.high_temp_window_window_view, null);
        setFullScreenFlags(this.windowView);
        TextView tv = (TextView) this.windowView.findViewById(R.id.high_temp_window_tv);
        // The text is hidden but keeps its space (INVISIBLE, not GONE) on devices that cannot make
        // voice calls.
        if (!Utils.isVoiceCapable()) {
            tv.setVisibility(View.INVISIBLE);
        } else {
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startEmergencyDialer();
                    // Only one 2002 is queued at a time, so repeated taps do not stack; the
                    // handler is null after teardown.
                    if (handler != null && !handler.hasMessages(2002)) {
                        handler.sendEmptyMessageDelayed(2002, 450L);
                    }
                }
            });
        }
    }

    private void initPhoneListener() {
        this.inCall = false;
        this.phoneListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                super.onCallStateChanged(state, phoneNumber);
                // Until inCall is set, each report of call state 0 turns airplane mode on again.
                if (state == 0 && !HighTempWindow.this.inCall) {
                    HighTempWindow.updateAirplaneMode(HighTempWindow.this.context, true);
                }
            }
        };
        TelephonyManager manager = (TelephonyManager) this.context.getSystemService("phone");
        manager.listen(this.phoneListener, 32);
    }

    public void showHighTempWindow(boolean quickShow) {
        synchronized (this) {
            // Does nothing before Android R, so neither the overlay nor the lockdown appears on
            // older releases; the R check further down is therefore always true.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                return;
            }

            if (this.handler == null) {
                this.initHandler();
            }

            // windowView is null on the first show and after 2001 teardown, and only then are the
            // view, listener and receiver built. Passing quickShow true keeps the values already
            // saved instead of overwriting them.
            if (this.windowView == null) {
                if (!quickShow) {
                    FenriMexConfig.setSavedFullScreenState(getFsgNavBarSetting(this.context));
                    FenriMexConfig.setSavedAirplaneMode(getAirplaneModeValue(this.context));
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    this.initWindowLayout();
                }

                this.initPhoneListener();
                this.registerScreenReceiver();
            }

            // A view removed by 2002 or hideHighTempWindow(false) but not torn down is added again
            // here, and 1000 reapplies the lockdown one second later.
            if (!this.shown.get()) {
                this.windowManager.addView(this.windowView, this.layoutParams);
                if (this.handler != null) {
                    this.handler.sendEmptyMessageDelayed(1000, 1000L);
                }

                this.shown.set(true);
                AnalyticsTracker.trackHighTempWindowShown();
                Log.i("HighTempWindowHelper", "showHighTempWindow");
            }

        }
    }

    /**
     * delayed=true hands the full restore to message 2000 one second later. delayed=false only
     * removes the view and restores nothing. The hidden event is tracked in both cases, even if
     * nothing was shown.
     */
    public void hideHighTempWindow(boolean delayed) {
        synchronized (this) {
            if (delayed) {
                if (this.handler != null) {
                    this.handler.sendEmptyMessageDelayed(2000, 1000L);
                }
            } else if (this.windowManager != null && this.shown.get()) {
                this.windowManager.removeView(this.windowView);
                this.shown.set(false);
            }

            AnalyticsTracker.trackHighTempWindowHidden();
            Log.i("HighTempWindowHelper", "hidenHighTempWindow");
        }
    }
}
