/*
 * Drives car-sickness relief through the app's start-up, its settings screen and its relief
 * service in three Robolectric tests. The tests share no state of their own: what each checks is
 * read back from Settings.Secure and Settings.System values, the shadow application's queue of
 * started services, and the static dot-position arrays on AntiPridazoManager. Start-up work,
 * preference changes and service effects are posted to the main looper, so each test idles it
 * after every step before asserting.
 */
package com.miui.carsickness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.miui.carsickness.service.CarSicknessService;
import com.miui.carsickness.ui.CarSicknessReliefSettingsActivity;
import com.miui.pridazo.services.AntiPridazoManager;
import com.miui.securitycenter.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

/**
 * Car-sickness relief: on a device with the motion sensors the app's start-up enables the
 * settings screen, and turning the mode on there starts the relief service.
 */
@RunWith(RobolectricTestRunner.class)
public class CarSicknessReliefTest {

    @Test
    public void startUpEnablesTheScreenAndTurningTheModeOnStartsTheService() {
        // The cast reaches the app's own Application subclass, whose start-up work is what the
        // first half of this test checks.
        Application app = (Application) RuntimeEnvironment.getApplication();
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // Both sensors are added before the looper idles, so the start-up's check finds them when
        // it runs.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        // the start-up's idle handler (Application.handleQueueIdle) runs once the main looper idles
        shadowOf(Looper.getMainLooper()).idle();
        // The default of -1 separates "never written" from a stored 0, so the assertion proves
        // that the start-up wrote the flag.
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "car_sickness_is_support", -1));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(
                new ComponentName(app, CarSicknessReliefSettingsActivity.class)));

        // setup() runs create, start and resume, and the idle after it lets the fragment
        // transaction commit, so android.R.id.content holds the preference fragment.
        CarSicknessReliefSettingsActivity activity = Robolectric.buildActivity(CarSicknessReliefSettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        TwoStatePreference enable = fragment.findPreference("motion_sickness_enable");
        // Fresh settings start with the mode off, so the click below turns it on rather than off.
        assertFalse(enable.isChecked());
        // performClick toggles the TwoStatePreference and fires its change listener; the effects
        // are posted, hence the idle.
        enable.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(enable.isChecked());
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "settings_car_sickness_mode", 0));
        // getNextStartedService takes intents off a queue in start order, so the loop skips
        // services started by other code until it reaches CarSicknessService; if none matches,
        // started is null and the test fails below.
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !CarSicknessService.class.getName().equals(started.getComponent().getClassName()));
        assertEquals(CarSicknessService.class.getName(), started.getComponent().getClassName());
        assertEquals("miui.carsickness.remind_always", started.getAction());
    }

    @Test
    public void aMoveShiftsTheDotsByItsAmountOnce() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        // The service is built with the same action that the settings switch sends, then created
        // and started with flags 0 and start id 1.
        ServiceController<CarSicknessService> service = Robolectric.buildService(CarSicknessService.class,
                new Intent("miui.carsickness.remind_always")).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The first dot's position is recorded after the idle, once the service has laid the dots
        // out.
        float x = AntiPridazoManager.ballX[0];
        float y = AntiPridazoManager.ballY[0];

        AntiPridazoManager.getInstance(app).moveBalls(1f, 2f);
        // A 500 ms idle runs any delayed steps of the move, so a shift applied more than once
        // would show in the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // Moving by (1, 2) takes the dot from (x, y) to (x - 1, y - 2), within 0.01.
        assertEquals(x - 1f, AntiPridazoManager.ballX[0], 0.01f);
        assertEquals(y - 2f, AntiPridazoManager.ballY[0], 0.01f);
        service.destroy();
    }

    @Test
    public void switchingToRemindWhileMovingClosesTheRunningDots() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        // A wake-up sensor of this type is installed before the service starts, so the service
        // finds it when it is created.
        Sensor driving = ShadowSensor.newInstance(33171091);
        shadowOf(driving).setWakeUpFlag(true);
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(driving);
        // The mode is stored as on before the service starts, so the service starts with the dots
        // showing.
        Settings.System.putInt(app.getContentResolver(), "settings_car_sickness_mode", 1);
        ServiceController<CarSicknessService> service = Robolectric.buildService(CarSicknessService.class,
                new Intent("miui.carsickness.remind_always")).create().startCommand(0, 1);
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "gb_anti_pridazo", 0));

        CarSicknessReliefSettingsActivity activity = Robolectric.buildActivity(CarSicknessReliefSettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // callChangeListener passes "0" to the preference's listener as if the user had picked it,
        // and returns true only when the listener accepts the value.
        assertTrue(fragment.findPreference("remind_time_setting").callChangeListener("0"));
        shadowOf(Looper.getMainLooper()).idle();

        // The default of 1 makes a missing value fail, so the value has to be written as 0.
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "gb_anti_pridazo", 1));
        service.destroy();
    }
}
