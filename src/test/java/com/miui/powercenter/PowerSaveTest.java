/*
 * Robolectric tests for power saving: the saver preference screen and its schedule alarms, the
 * system UI save-mode broadcasts, PowerSaveService commands built from alarm and notification
 * intents, and the provider under its two authorities. applyPowerSaveCalls must run before any
 * saver toggle, so that BatteryUtils.isPowerSaveMode sees the change through the PowerManager
 * shadow. Charge protection posts its work to a looper thread named SmartChargeProtectManager,
 * which idleChargeProtection drains on demand. tearDown posts a no-protect reset and drains it, so
 * a skip-once flag set by one test does not carry into the next.
 */
package com.miui.powercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.provider.Settings;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.miui.fenrimex.FenriMexConfig;
import com.miui.fenrimex.charge.protect.ChargeProtectFeature;
import com.miui.fenrimex.unofficalbattery.UnofficalBatteryDialogActivity;
import com.miui.powercenter.provider.PowerSaveService;
import com.miui.powercenter.savemode.PowerSaveActivity;
import com.miui.powercenter.savemode.PowerSaveFragment;

import battery.health.BatteryUtils;
import fastcharge.FastChargeNotifier;
import fenrimex.battery.HealthUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;

/** Power saving: the saver screen and its schedule, the notification receiver, the service, the provider. */
@RunWith(RobolectricTestRunner.class)
public class PowerSaveTest {

    /** Robolectric's power service ignores setPowerSaveModeEnabled; this one applies it to the shadow. */
    public static void applyPowerSaveCalls(Application app) throws Exception {
        // The app's PowerManager is patched in place, so every later lookup of this service within
        // the test gets the proxy.
        PowerManager pm = app.getSystemService(PowerManager.class);
        Field field = PowerManager.class.getDeclaredField("mService");
        field.setAccessible(true);
        // The original binder is kept so that every call other than setPowerSaveModeEnabled is
        // forwarded to it.
        Object real = field.get(pm);
        // IPowerManager is not public API, so it is loaded by name.
        Class<?> type = Class.forName("android.os.IPowerManager");
        // The proxy implements only IPowerManager, which is enough because mService is typed as
        // that interface.
        field.set(pm, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("setPowerSaveModeEnabled")) {
                // args[0] is the requested mode. Returning true reports success to the caller, and
                // the shadow then answers isPowerSaveMode with the new value.
                shadowOf(pm).setIsPowerSaveMode((Boolean) args[0]);
                return true;
            }
            // Reflection wraps any exception thrown by the real service in
            // InvocationTargetException.
            return method.invoke(real, args);
        }));
    }

    @After
    public void tearDown() throws Exception {
        ChargeProtectFeature.getInstance().postNoProtectReset();
        idleChargeProtection();
    }

    /** Runs what the charge protection's own thread has been sent. */
    private static void idleChargeProtection() {
        // The thread is found by name. If no looper matches, nothing runs and the posted work
        // stays queued.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("SmartChargeProtectManager".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
    }

    private static PreferenceScreen saverScreen() {
        // Idling after setup lets the fragment commit, so the screen can be found under
        // android.R.id.content.
        PowerSaveActivity activity = Robolectric.buildActivity(PowerSaveActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return ((PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).getPreferenceScreen();
    }

    @Test
    public void saverSwitchTurnsPowerSaveOnAndOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        applyPowerSaveCalls(app);
        PreferenceScreen screen = saverScreen();
        // Preference 0 is the saver switch, and each click flips the mode.
        screen.getPreference(0).performClick();
        assertTrue(BatteryUtils.isPowerSaveMode(app));
        screen.getPreference(0).performClick();
        assertFalse(BatteryUtils.isPowerSaveMode(app));
    }

    @Test
    public void scheduleSetsStartAndEndAlarmsWhichSwitchTheSaver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        applyPowerSaveCalls(app);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        PreferenceScreen screen = saverScreen();
        // The schedule time preference, index 2, stays disabled until the schedule switch at index
        // 1 is turned on.
        assertFalse(screen.getPreference(2).isEnabled());
        screen.getPreference(1).performClick();
        assertTrue(FenriMexConfig.isPowerSaveScheduleOpen());
        assertTrue(screen.getPreference(2).isEnabled());
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // Turning on the schedule sets exactly two alarms, one for the start and one for the end.
        assertEquals(2, scheduled.size());

        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            // The saved intent is what the alarm's PendingIntent would deliver, so broadcasting it
            // by hand stands in for the alarm going off.
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            app.sendBroadcast(fired);
            shadowOf(Looper.getMainLooper()).idle();
            // A start action must turn saving on and any other action must turn it off. For
            // example, the start alarm gives true == true.
            assertEquals(PowerSaveFragment.ACTION_SCHEDULE_START.equals(fired.getAction()), BatteryUtils.isPowerSaveMode(app));
        }
        // Firing the alarms leaves two of them scheduled, so the schedule keeps running on later
        // days.
        assertEquals(2, alarms.getScheduledAlarms().size());

        screen.getPreference(1).performClick();
        // Turning the schedule switch off again cancels both alarms.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void lowBatteryNotificationActionsOpenAndCloseSaving() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        applyPowerSaveCalls(app);
        // setPackage limits the broadcast to this app, so the app's own receiver handles it.
        app.sendBroadcast(new Intent("com.android.systemui.OPEN_SAVE_MODE").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BatteryUtils.isPowerSaveMode(app));
        app.sendBroadcast(new Intent("com.android.systemui.CLOSE_SAVE_MODE").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BatteryUtils.isPowerSaveMode(app));
    }

    @Test
    public void unofficialBatteryAlarmMakesServiceShowTheWarning() {
        Application app = RuntimeEnvironment.getApplication();
        FenriMexConfig.setUnofficalBatteryDialogEnabled(true);
        // With the dialog enabled, warnIfNeeded schedules an alarm, whose saved intent is the next
        // one read here.
        HealthUtils.warnIfNeeded(app);
        Intent fired = shadowOf(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation).getSavedIntent();
        // startCommand(0, 1) passes flags 0 and start id 1, handing the service the alarm's
        // intent, which must lead it to start the warning dialog activity.
        Robolectric.buildService(PowerSaveService.class, fired).create().startCommand(0, 1);
        assertEquals(UnofficalBatteryDialogActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fastChargeExitNotificationButtonTurnsFastChargeOff() {
        // Robolectric resets ShadowBuild between tests, so the device name does not leak.
        ShadowBuild.setDevice("zeus");
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putInt(app.getContentResolver(), "key_fast_charge_enabled", 1);
        FastChargeNotifier.showExitNotification(app, 1);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Notification posted = shadowOf(nm).getAllNotifications().get(0);
        // The first action's intent goes to the service. The service must write 0 to the setting
        // and remove the notification.
        Intent fired = shadowOf(posted.actions[0].actionIntent).getSavedIntent();
        Robolectric.buildService(PowerSaveService.class, fired).create().startCommand(0, 1);
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "key_fast_charge_enabled", -1));
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void providerKeepsSkipProtectionOnceUnderBothAuthorities() {
        Application app = RuntimeEnvironment.getApplication();
        Uri pc = Uri.parse("content://com.miui.powercenter.provider");
        Uri fm = Uri.parse("content://com.miui.fenrimex.provider");
        // updateState runs before the provider calls, so the charge protection is set up for them.
        ChargeProtectFeature.updateState(app);
        // The flag is set through one authority and read through the other, so both must reach the
        // same state.
        app.getContentResolver().call(pc, "setThisTimeNoProtectWorking", null, null);
        // Setting the flag posts work to the protection thread, which has to be drained before the
        // read.
        idleChargeProtection();
        assertEquals(1, app.getContentResolver().call(fm, "getThisTimeNoProtect", null, null).getInt("once_no_protect"));
        // A method name the provider does not handle yields null.
        assertNull(app.getContentResolver().call(pc, "unknown", null, null));
    }

    @Test
    public void skipProtectionOnceEndsWhenTheChargeProtectionResetsIt() {
        Application app = RuntimeEnvironment.getApplication();
        Uri pc = Uri.parse("content://com.miui.powercenter.provider");
        ChargeProtectFeature.updateState(app);
        app.getContentResolver().call(pc, "setThisTimeNoProtectWorking", null, null);
        // as a full battery does
        ChargeProtectFeature.getInstance().postNoProtectReset();
        // Draining runs the reset posted to the protection thread.
        idleChargeProtection();
        // -1 is the value read back after the reset.
        assertEquals(-1, app.getContentResolver().call(pc, "getThisTimeNoProtect", null, null).getInt("once_no_protect"));
    }

    @Test
    public void providerTellsWhetherNightChargeIsSupported() {
        // as the charge protection asks it on international builds
        Application app = RuntimeEnvironment.getApplication();
        Uri fm = Uri.parse("content://com.miui.fenrimex.provider");
        // The fallback default is true, so reading false proves the provider wrote false; the
        // later check uses the opposite fallback.
        assertFalse(app.getContentResolver().call(fm, "support_night_charge", null, null).getBoolean("key_support_night_charge", true));
        SystemProperties.set("ro.feature.support_night_charge", "true");
        try {
            assertTrue(app.getContentResolver().call(fm, "support_night_charge", null, null).getBoolean("key_support_night_charge", false));
        } finally {
            // Cleared in finally, so that a failed assertion cannot leave the feature on for other
            // tests.
            SystemProperties.set("ro.feature.support_night_charge", "");
        }
    }
}
