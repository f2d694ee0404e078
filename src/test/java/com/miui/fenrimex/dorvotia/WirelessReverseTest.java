/*
 * Checks that the power centre's battery page leads to wireless reverse charging when the device
 * reports support. The support property is overridden and the power-manager action opens the main
 * activity. The second tab is selected, and the test polls until the row shows before clicking it.
 * The started intent must resolve to the wireless reverse activity. That activity is then built
 * from the intent and must stay open with its sliding switch shown.
 */
package com.miui.fenrimex.dorvotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.miui.fenrimex.PowerMainActivity;
import com.miui.securitycenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/** Wireless reverse charging, opened from the power centre's battery page where the device supports it. */
@RunWith(RobolectricTestRunner.class)
public class WirelessReverseTest {

    @Test
    public void batteryPageRowOpensWirelessReverseCharging() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Overridden before the main activity is built, so the battery page is set up with the row
        // available.
        ShadowSystemProperties.override("ro.feature.support_wireless_reverse_charge", "true");
        Intent power = new Intent("miui.intent.action.POWER_MANAGER").setPackage(app.getPackageName());
        PowerMainActivity home = Robolectric.buildActivity(PowerMainActivity.class, power).setup().get();
        // Index 1 is the second navigation item, the battery page.
        home.getAppCompatActionBar().setSelectedNavigationItem(1);
        // Polls up to 200 times, sleeping 10 ms and draining the main looper each round, about two
        // seconds. The loop never fails by itself; if the row never shows, the click and
        // assertions below fail instead.
        for (int i = 0; i < 200 && !home.findViewById(R.id.wireless_reverse).isShown(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        home.findViewById(R.id.wireless_reverse).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        // Resolved through the package manager, so the check holds for any intent form as long as
        // it lands on that class.
        assertEquals(WirelessReverseActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        WirelessReverseActivity screen = Robolectric.buildActivity(WirelessReverseActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        assertTrue(screen.findViewById(R.id.wireless_reverse_sliding_button).isShown());
    }
}
