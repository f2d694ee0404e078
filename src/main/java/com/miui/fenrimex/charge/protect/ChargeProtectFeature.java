/*
 * Singleton that decides which charge-protection mode is open at any time. startProtect stores the
 * context and starts a background HandlerThread. The first message on that thread builds the
 * protector list, starts and closes each protector, then opens the highest-valued active one.
 * Later work arrives as numbered messages on the same thread and therefore runs in order: switch
 * requests, user-mode re-reads, and reminder reset or working. These messages come from
 * protectors, from updateState, from the secure-setting observer and from the post methods. Static
 * helpers report night-charge support from a system property, a config block, or, on international
 * builds, a content provider query.
 */
package com.miui.fenrimex.charge.protect;

import android.app.NotificationManager;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import battery.health.DeviceFeatures;

import protectmode.BaseChargeProtectMode;

import com.miui.fenrimex.FenriMexConfig;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import app.turbo.util.ReflectUtils;

import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import miui.os.Build;

import miuix.core.util.SystemProperties;

public class ChargeProtectFeature {

    /**
     * Claimed by the first updateState call. Later calls see true and only queue a user-mode
     * re-read.
     */
    public static AtomicBoolean sInitialized = new AtomicBoolean(false);

    /**
     * Read only on international builds, where true makes isNightChargeEnabled return false before
     * any other check.
     */
    private static AtomicBoolean sNightChargeDisabled = new AtomicBoolean(false);
    private Context context;
    /**
     * Stays -1 until updateUiModeProtect first reads the user's mode. isWorking compares it with
     * 2.
     */
    private int protectUiMode = -1;
    /**
     * Filled by createProtectors, then iterated by several methods. Its iterators work on a
     * snapshot, so adding elements during iteration does not throw.
     */
    private final CopyOnWriteArrayList protectors = new CopyOnWriteArrayList<BaseChargeProtectMode>();
    /**
     * Runs its callback on the main looper. The callback only forwards a 1002 message to the
     * handler thread.
     */
    private ContentObserver modeObserver = new ProtectModeObserver(this, new Handler(Looper.getMainLooper()));
    /**
     * Protector that is currently open. It is null until initProtectMode picks the first one, and
     * updateProtectMode dereferences it.
     */
    private BaseChargeProtectMode currentProtector;
    private ProtectHandler handler;
    /**
     * Created in initProtectMode. It is null before that, which is why the wrapper methods below
     * check it.
     */
    private ProtectReminder reminder;


    private ChargeProtectFeature() {
    }

    /**
     * Orders by mode value ascending: values 3 and 5 give a negative result, so 3 sorts first.
     */
    public static int compareByPriority(BaseChargeProtectMode d_, BaseChargeProtectMode d_1) {
        return comparePriority(d_, d_1);
    }

    /**
     * Package-level bridges that let ProtectHandler and ProtectModeObserver reach this instance's
     * private state and methods.
     */
    static ProtectHandler getHandler(ChargeProtectFeature manager) {
        return manager.handler;
    }

    static void notifyProtectors(ChargeProtectFeature manager) {
        manager.applyProtectorValues();
    }

    static void switchProtector(ChargeProtectFeature manager, BaseChargeProtectMode protector) {
        manager.updateProtectMode(protector);
    }

    static void checkUiMode(ChargeProtectFeature manager) {
        manager.updateUiModeProtect();
    }

    static void initProtectModeStatic(ChargeProtectFeature manager) {
        manager.initProtectMode();
    }

    static void setWorkingStatic(ChargeProtectFeature manager) {
        manager.setWorking();
    }

    private void setWorking() {
        if (reminder != null) {
            reminder.setWorking();
        }
    }

    private void saveProtectorName(BaseChargeProtectMode protector) {
        if (protector != null) {
            FenriMexConfig.setProtectorName(protector.getModeName());
        }
    }


    /**
     * Runs for message 1004 after the reminder is marked working. Every protector re-applies the
     * state it reports as desired.
     */
    private void applyProtectorValues() {
        for (BaseChargeProtectMode protector : (CopyOnWriteArrayList<BaseChargeProtectMode>) protectors) {
            protector.applyState(protector.getDesiredState());
        }
    }

    /**
     * Keeps the requested protector only if it is active, has the same mode value as the
     * highest-valued active protector, and has a different name. Any other request, including
     * null, falls back to that highest-valued protector. Example: request B (value 5) while A
     * (value 5) is the maximum keeps B; request C (value 3) switches to A.
     */
    private void updateProtectMode(BaseChargeProtectMode targetProtector) {
        BaseChargeProtectMode targetPriorityProtect2 = getMaxPriorityProtector();
        if (targetProtector == null || !targetProtector.isActive() || targetProtector.getModeValue() != targetPriorityProtect2.getModeValue() || targetProtector.getModeName().equals(targetPriorityProtect2.getModeName())) {
            targetProtector = targetPriorityProtect2;
        }
        Log.d("SmartChargeProtectManager", "targetPriorityProtect: " + targetProtector.getModeName());
        // A switch happens only when the value or name differs from the current protector.
        // Otherwise nothing is closed, opened or saved. The old protector is closed before the new
        // one opens.
        if (targetProtector.getModeValue() != this.currentProtector.getModeValue() || !targetProtector.getModeName().equals(this.currentProtector.getModeName())) {
            this.currentProtector.closeProtect();
            targetProtector.openProtect();
            saveProtectorName(targetProtector);
            Log.d("SmartChargeProtectManager", "checkProtectModeChange:" + this.currentProtector.getModeName() + " close," + targetProtector.getModeName() + " open");
            this.currentProtector = targetProtector;
        }
    }

    /**
     * Called once during init and then on every 1002 message. It pushes the same user mode to each
     * protector.
     */
    private void updateUiModeProtect() {
        protectUiMode = ChargeProtectHelper.getProtectMode(context);
        Log.i("SmartChargeProtectManager", "checkUiModeProtect:" + protectUiMode);
        for (BaseChargeProtectMode protector : (CopyOnWriteArrayList<BaseChargeProtectMode>) protectors) {
            protector.applyUiMode(protectUiMode);
        }
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates exactly one instance.
     */
    public static ChargeProtectFeature getInstance() {
        return SingletonHolder.get();
    }

    private abstract static class SingletonHolder {
        static ChargeProtectFeature get() {
            return instance;
        }

        private static ChargeProtectFeature instance = new ChargeProtectFeature();
    }

    /**
     * Starts at priority 0, with the list's first element as the default. Only an active protector
     * whose value beats the running maximum replaces it, so ties keep the earlier element.
     * Example: active values 2, 5, 5 return the first 5. If no active value exceeds 0, element 0
     * is returned even when it is inactive.
     */
    private BaseChargeProtectMode getMaxPriorityProtector() {
        int priority = 0;
        BaseChargeProtectMode maxPriorityProtect = (BaseChargeProtectMode) this.protectors.get(0);
        for (BaseChargeProtectMode protector : (CopyOnWriteArrayList<BaseChargeProtectMode>) this.protectors) {
            if (protector.isActive()) {
                int value = protector.getModeValue();
                if (value > priority) {
                    priority = value;
                    maxPriorityProtect = protector;
                }
            }
        }
        Log.d("SmartChargeProtectManager", "getMaxShouldWorkName:" + maxPriorityProtect.getModeName());
        return maxPriorityProtect;
    }

    /**
     * Cancels with a null tag, using the notification_continuity_open_save_mode resource id as the
     * notification id.
     */
    public static void cancelNotification(Context context) {
        ((NotificationManager) context.getSystemService("notification")).cancel(null, R.id.notification_continuity_open_save_mode);
    }

    /**
     * The thread is started and the handler created before message 1000 is sent, so
     * initProtectMode runs on this thread. The value 10 is passed as the thread priority.
     */
    private void startHandlerThread() {
        HandlerThread thread = new HandlerThread("SmartChargeProtectManager", 10);
        thread.start();
        Looper looper = thread.getLooper();
        this.handler = new ProtectHandler(looper);
        this.handler.sendEmptyMessage(1000);
    }

    private static int comparePriority(BaseChargeProtectMode targetProtector, BaseChargeProtectMode targetProtector2) {
        return Integer.compare(targetProtector.getModeValue(), targetProtector2.getModeValue());
    }

    /**
     * NoProtect and the night protector are always added; the other protectors depend on device
     * features. The list is then sorted once with ProtectItemComparator.
     */
    private void createProtectors() {
        protectors.add(new NoProtectChargeProtect());
        if (DeviceFeatures.isAuroraDevice()) {
            protectors.add(CameraHandleProtectManager.getInstance());
        }
        if (ChargeProtectHelper.isHandleChargeEnabled()) {
            protectors.add(new AlwaysProtectManager());
            protectors.add(new HighTempChargeProtect());
        }
        if (ChargeProtectHelper.isSmartChargeSupported()) {
            protectors.add(new NavigationChargeProtectManager());
        }
        protectors.add(NightChargeProtectManager.S());
        Collections.sort(this.protectors, new ProtectItemComparator());
    }

    /**
     * Order matters. Protectors are created and given the handler and reminder, the user mode is
     * applied, one protector is opened, and only then is the observer registered. This means
     * setting changes cannot reach the handler before a current protector exists.
     */
    private void initProtectMode() {
        try {
            createProtectors();
            this.reminder = new ProtectReminder(this.context);
            for (BaseChargeProtectMode protector : (CopyOnWriteArrayList<BaseChargeProtectMode>) this.protectors) {
                protector.start(this.context, this.handler, this.reminder);
                // Each protector is closed right after it starts, so only the one opened below is
                // left open.
                protector.closeProtect();
            }
            updateUiModeProtect();
            this.currentProtector = getMaxPriorityProtector();
            this.currentProtector.openProtect();
            saveProtectorName(this.currentProtector);
            registerProtectModeObserver();
            Log.d("SmartChargeProtectManager", "initProtectMode getMaxShouldWorkName:" + this.currentProtector.getModeName() + ",mCurrentProtectUiMode:" + this.protectUiMode);
        } catch (Exception e) {
            Log.e("SmartChargeProtectManager", "initProtectMode: ", e);
        }
    }

    /**
     * TextUtils.equals treats null as unequal to "1", so a null state returns false.
     */
    public static boolean isSmartChargeEnabled() {
        if (TextUtils.equals(ChargeProtectHelper.getNightChargingState(), "1")) {
            return true;
        }
        return false;
    }

    /**
     * International builds ask the provider; other builds use the local config and property
     * checks.
     */
    public static boolean isNightChargeSupported() {
        if (miui.os.Build.IS_INTERNATIONAL_BUILD) {
            return queryNightChargeSupport();
        }
        return isNightChargeEnabled();
    }

    /**
     * The international disable flag is checked first, then the config block. Only then is the
     * vendor property read, which defaults to false when unset.
     */
    public static boolean isNightChargeEnabled() {
        if (miui.os.Build.IS_INTERNATIONAL_BUILD && sNightChargeDisabled.get()) {
            return false;
        }
        if (FenriMexConfig.isNightChargeConfigBlocked()) {
            return false;
        }
        return SystemProperties.getBoolean("persist.vendor.night.charge", false);
    }

    /**
     * If the provider call returns null, getBoolean throws. The catch then logs the error and
     * returns false.
     */
    private static boolean queryNightChargeSupport() {
        try {
            boolean isSupport = ((BaseBundle) ((Context) Application.getInstance()).getApplicationContext().getContentResolver().call(Uri.parse("content://com.miui.fenrimex.provider"), "support_night_charge", (String) null, (Bundle) null)).getBoolean("key_support_night_charge", false);
            Log.e("SmartChargeProtectManager", "isSupportNightChargeProtection isSupport:" + isSupport);
            return isSupport;
        } catch (Exception e) {
            Log.e("SmartChargeProtectManager", "isSupportNightChargeProtection error:", e);
            return false;
        }
    }

    private void registerProtectModeObserver() {
        try {
            // registerContentObserver(Uri, boolean, ContentObserver, int) is called through reflection with user 0
            ReflectUtils.invokeMethod(this.context.getContentResolver(), "registerContentObserver", new Class[]{Uri.class, Boolean.TYPE, ContentObserver.class, Integer.TYPE}, new Object[]{Settings.Secure.getUriFor("security_pc_secure_protect_mode_key"), false, this.modeObserver, 0});
        } catch (Exception e) {
            Log.e("SmartChargeProtectManager", "registerProtectModeObserver error:", e);
        }
    }

    /**
     * Does nothing before startProtect has stored a context.
     */
    public void unregisterProtectModeObserver() {
        Context context2 = this.context;
        if (context2 != null && this.modeObserver != null) {
            context2.getContentResolver().unregisterContentObserver(this.modeObserver);
        }
    }

    /**
     * Both post methods are no-ops until startProtect has created the handler. Otherwise the work
     * runs on the handler thread.
     */
    public void postNoProtectReset() {
        ProtectHandler handler2 = this.handler;
        if (handler2 != null) {
            handler2.sendEmptyMessage(1003);
        }
    }

    public void postNoProtectWorking() {
        ProtectHandler handler2 = this.handler;
        if (handler2 != null) {
            handler2.sendEmptyMessage(1004);
        }
    }

    /**
     * Reached through message 1003, which postNoProtectReset queues.
     */
    protected void resetThisTimeNoProtect() {
        ProtectReminder reminder2 = this.reminder;
        if (reminder2 != null) {
            reminder2.resetProtect();
        }
    }

    /**
     * Returns -1 before init, otherwise the reminder's -1, 0 or 1, which ChargeLevelFormatter
     * names reset, can_work and working.
     */
    public int getThisTimeNoProtect() {
        ProtectReminder protectReminder = this.reminder;
        if (protectReminder != null) {
            return protectReminder.getThisTimeNoProtect();
        }
        return -1;
    }

    /**
     * Meant to run once; updateState guards it with sInitialized. The context is stored before the
     * thread starts so that init on that thread can read it.
     */
    public void startProtect(Context context) {
        this.context = context;
        startHandlerThread();
    }

    /**
     * Starts the protect modes on the first call; later calls make them re-read the user's protect
     * mode.
     */
    public static void updateState(Context context) {
        // compareAndSet lets exactly one caller start. A later call made while handler is still
        // null queues nothing.
        if (sInitialized.compareAndSet(false, true)) {
            getInstance().startProtect(context.getApplicationContext());
        } else if (getInstance().handler != null) {
            getInstance().handler.sendEmptyMessage(1002);
        }
    }

    /**
     * True only for user mode 2. The initial value -1 gives false.
     */
    public boolean isWorking() {
        if (this.protectUiMode == 2) {
            return true;
        }
        return false;
    }

    /**
     * Runs every message on the HandlerThread's looper, so mode switches, user-mode reads and
     * reminder changes never overlap.
     */
    public class ProtectHandler extends Handler {

        /**
         * Captures the outer instance so the static bridge methods can be called with it.
         */
        final ChargeProtectFeature manager;

        public ProtectHandler(Looper looper) {
            super(looper);
            manager = ChargeProtectFeature.this;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    ChargeProtectFeature.switchProtector(manager, (BaseChargeProtectMode) msg.obj);
                    return;
                case 1002:
                    ChargeProtectFeature.checkUiMode(manager);
                    return;
                case 1003:
                    manager.resetThisTimeNoProtect();
                    Log.i("SmartChargeProtectManager", "handleMessage MSG_WHAT_THIS_TIME_NO_PROTECT_RESET");
                    return;
                case 1004:
                    // The reminder is set to working before the protectors re-apply their desired
                    // states.
                    ChargeProtectFeature.setWorkingStatic(manager);
                    ChargeProtectFeature.notifyProtectors(manager);
                    Log.i("SmartChargeProtectManager", "handleMessage MSG_WHAT_THIS_TIME_NO_PROTECT_WORKING");
                    return;
                case 1000:
                    ChargeProtectFeature.initProtectModeStatic(manager);
                    return;
                default:
                    return;
            }
        }

        /**
         * Lets a protector request a switch. The target travels in msg.obj and is resolved by
         * updateProtectMode on the handler thread.
         */
        public void sendProtectorMessage(BaseChargeProtectMode targetProtector) {
            Message msg = obtainMessage(1001);
            msg.obj = targetProtector;
            sendMessage(msg);
        }
    }

    public abstract static class ChargeLevelFormatter {

        /**
         * Maps the reminder's state values to names for logs. Any other value, such as 2, gives
         * "error".
         */
        public static String getStateName(int state) {
            if (-1 == state) {
                return "reset";
            }
            if (0 == state) {
                return "can_work";
            }
            if (1 == state) {
                return "working";
            }
            return "error";
        }
    }
}
