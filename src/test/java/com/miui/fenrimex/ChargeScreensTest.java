package com.miui.fenrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemProperties;
import android.provider.Settings;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.miui.fenrimex.bootshutdown.PowerShutdownOnTime;
import com.miui.fenrimex.charge.ChargeFeatureActivity;
import com.miui.fenrimex.charge.protect.ChargeProtectHelper;
import com.miui.fenrimex.fastCharge.FastChargeActivity;
import com.miui.fenrimex.nightcharge.ChargerProtectActivity;
import com.miui.powercenter.provider.AlarmReceiver;

import charge.settings.ChargeModePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Scheduled power off and the charging screens (fast charge, charge protection, charge modes). */
@RunWith(RobolectricTestRunner.class)
public class ChargeScreensTest {

    private static PreferenceScreen screenOf(androidx.fragment.app.FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).getPreferenceScreen();
    }

    @Test
    public void scheduledPowerOffSetsAnAlarmAtTheChosenTime() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceScreen screen = screenOf(Robolectric.buildActivity(PowerShutdownOnTime.class).setup().get());
        screen.getPreference(0).performClick();
        assertTrue(FenriMexConfig.isShutdownOnTimeEnabled());
        screen.getPreference(1).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(6, 30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("06:30", screen.getPreference(1).getSummary().toString());

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(6 * 60 + 30, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
        assertTrue(at.getTimeInMillis() > System.currentTimeMillis());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals(PowerShutdownOnTime.ACTION_SHUTDOWN, fired.getAction());

        screen.getPreference(0).performClick();
        assertTrue(shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void fastChargeSwitchStoresTheSetting() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_SECURE_SETTINGS");
        FastChargeActivity activity = Robolectric.buildActivity(FastChargeActivity.class).setup().get();
        PreferenceScreen screen = screenOf(activity);
        Preference enabled = screen.findPreference("fast_charge_enabled");
        enabled.performClick();
        assertTrue(FenriMexConfig.isFastChargeEnabled());
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "key_fast_charge_enabled", -1));
    }

    @Test
    public void chargeProtectChoiceStoresTheProtectMode() {
        SystemProperties.set("persist.vendor.smartchg", "16");
        try {
            ChargerProtectActivity activity = Robolectric.buildActivity(ChargerProtectActivity.class).setup().get();
            PreferenceScreen screen = screenOf(activity);
            screen.findPreference("cb_always_charge_protect").performClick();
            assertEquals(2, ChargeProtectHelper.getProtectMode(activity));
            screen.findPreference("cb_charge_normal").performClick();
            assertEquals(0, ChargeProtectHelper.getProtectMode(activity));
        } finally {
            SystemProperties.set("persist.vendor.smartchg", "0");
        }
    }

    @Test
    public void choosingTopSpeedWiredChargingIsRemembered() {
        ShadowBuild.setDevice("zeus");
        ChargeFeatureActivity activity = Robolectric.buildActivity(ChargeFeatureActivity.class).setup().get();
        PreferenceScreen screen = screenOf(activity);
        Preference mode = screen.findPreference("pref_key_charge_protection_wired_charge_mode");
        assertNull(screen.findPreference("key_wired_fast_charge_summary"));
        mode.callChangeListener(activity.getString(com.miui.securitycenter.R.string.pc_setting_wired_mode_top_speed));
        assertNotNull(screen.findPreference("key_wired_fast_charge_summary"));
        assertEquals("WIRED_TOP_SPEED_FAST", ChargeModePrefs.getWiredChargeMode());
    }
}
