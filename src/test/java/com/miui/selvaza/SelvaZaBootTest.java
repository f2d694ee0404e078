/*
 * Sends the locked-boot broadcast three times, changing the telephony-subscription feature and the
 * sim_lock_enable secure setting in between. After each one, StartedServices.next shows which
 * service the receiver started, if any. The monitor must start only when the feature is present
 * and the setting is 1.
 */
package com.miui.selvaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.miui.securitycenter.StartedServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SIM lock at locked boot: the boot receiver starts the monitor only while SIM lock is on. */
@RunWith(RobolectricTestRunner.class)
public class SelvaZaBootTest {

    /**
     * Broadcasts, idles so the receiver runs, and returns the next recorded service intent. A null
     * result means nothing started.
     */
    private static Intent boot(Application app) {
        app.sendBroadcast(new Intent("android.intent.action.LOCKED_BOOT_COMPLETED"));
        shadowOf(Looper.getMainLooper()).idle();
        return StartedServices.next();
    }

    @Test
    public void lockedBootStartsTheMonitorOnlyWhenSimLockIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_SUBSCRIPTION, true);
        // The feature is on, but the setting is unset and reads as off, so nothing may start.
        assertNull(boot(app));

        Settings.Secure.putInt(app.getContentResolver(), "sim_lock_enable", 1);
        assertEquals(SelvaZaMonitorService.class.getName(), boot(app).getComponent().getClassName());

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_SUBSCRIPTION, false);
        // The setting is still 1 but the feature is now off, so the feature check on its own
        // blocks the start.
        assertNull(boot(app));
    }
}
