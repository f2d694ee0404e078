/*
 * Sets up one active subscription, id 1 in slot 0, whose SIM serial is 89860001. Slot 0 is bound
 * to that serial and slot 1 to 89860002. The monitor service then runs once, and only slot 1's
 * alert flag may be set to 1, because slot 1 has no subscription and so no SIM that matches its
 * bound serial.
 */
package com.miui.selvaza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

/** SIM lock monitor at locked boot: a bound slot whose SIM is not the bound one raises its alert. */
@RunWith(RobolectricTestRunner.class)
public class SelvaZaMonitorTest {

    @Test
    public void monitorAlertsOnlyForTheSlotWhoseBoundSimIsGone() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo());
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimSerialNumber("89860001");
        // The TelephonyManager for subscription 1 is this same shadowed instance, so a
        // per-subscription lookup sees the serial set above.
        shadowOf(tm).setTelephonyManagerForSubscriptionId(1, tm);
        ContentResolver resolver = app.getContentResolver();
        Settings.Secure.putString(resolver, "sim_lock_bound_0", "89860001");
        Settings.Secure.putString(resolver, "sim_lock_bound_1", "89860002");

        // create and startCommand with flags 0 and startId 1 run onCreate and onStartCommand
        // directly. Nothing idles the looper after this, so the alerts must be written during
        // these calls.
        Robolectric.buildService(SelvaZaMonitorService.class).create().startCommand(0, 1);

        // A missing key reads as 0, so slot 0 passes only if no alert was written for it.
        assertEquals(0, Settings.Secure.getInt(resolver, "sim_lock_alert_0", 0));
        assertEquals(1, Settings.Secure.getInt(resolver, "sim_lock_alert_1", 0));
    }
}
