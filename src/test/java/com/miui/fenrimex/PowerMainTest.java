package com.miui.fenrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.miui.fenrimex.charge.ChargeFeatureActivity;
import com.miui.fenrimex.nightcharge.ChargerProtectActivity;
import com.miui.powercenter.PowerSaveTest;
import com.miui.powercenter.savemode.PowerSaveActivity;
import com.miui.securitycenter.R;

import battery.health.BatteryUtils;

import miuix.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The power centre's main screen (home grid's POWER entry, its power-save mode) and its settings entries. */
@RunWith(RobolectricTestRunner.class)
public class PowerMainTest {

    @Test
    public void powerManagerActionOpensMainScreenWhosePowerSaveSwitchTurnsSavingOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PowerSaveTest.applyPowerSaveCalls(app);
        Intent intent = new Intent("miui.intent.action.POWER_MANAGER").setPackage(app.getPackageName());
        assertEquals(PowerMainActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        PowerMainActivity activity = Robolectric.buildActivity(PowerMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.power_save_switch).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && !BatteryUtils.isPowerSaveMode(app); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(BatteryUtils.isPowerSaveMode(app));
    }

    @Test
    public void settingsEntriesOpenSaverChargingAndProtection() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PowerSettings.class)
                .putExtra("extra_settings_title_res", R.string.power_saver);
        PowerSettings activity = Robolectric.buildActivity(PowerSettings.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.power_saver), activity.getTitle().toString());
        PreferenceScreen screen = ((PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).getPreferenceScreen();
        Class<?>[] targets = {PowerSaveActivity.class, ChargeFeatureActivity.class, ChargerProtectActivity.class};
        for (int i = 0; i < targets.length; i++) {
            screen.getPreference(i).performClick();
            assertEquals(targets[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
