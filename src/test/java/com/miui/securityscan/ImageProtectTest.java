/*
 * Runs AutoTaskUtils.syncImageProtect against a media provider package installed by the test and
 * checks both outcomes. When the provider's supportGlobalTrash flag is false, the sync starts
 * ImageProtectService with type 1; the test then runs that service from the captured intent and
 * expects protect_image set to 1 and the service stopped by itself. When the flag is true, the
 * sync must clear the setting and start nothing.
 */
package com.miui.securityscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.Settings;

import com.miui.securitycenter.StartedServices;
import com.miui.securityscan.fileobserver.ImageProtectService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemProperties;

import app.feature.AutoTaskUtils;

/** Protection of deleted images: the sync starts ImageProtectService, which applies the switch. */
@RunWith(RobolectricTestRunner.class)
public class ImageProtectTest {
    /**
     * The same application context serves settings, the package manager and the sync.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // a MIUI 14 device: below UI version 11 there is nothing to sync
        ShadowSystemProperties.override("ro.miui.ui.version.code", "14");
    }

    @Test
    public void protectionOnIsAppliedByTheServiceStartedWithTypeSync() {
        // Installed without its own trash, so the sync must take the service path.
        installMediaProvider(false);
        ShadowSystemProperties.override("persist.sys.protect_image", "true");
        // The property is set to true before the sync, and the service is expected to turn it into
        // a global setting of 1.
        AutoTaskUtils.syncImageProtect(app);

        // StartedServices skips the services the app's start queues, so what comes back here is
        // the sync's own start.
        Intent started = StartedServices.next();
        assertEquals(ImageProtectService.class.getName(), started.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the check.
        assertEquals(1, started.getIntExtra("type", 0));
        ServiceController<ImageProtectService> service =
                Robolectric.buildService(ImageProtectService.class, started).create().startCommand(0, 1);
        assertEquals(1, Settings.Global.getInt(app.getContentResolver(), "protect_image", 0));
        // The service must stop itself once it has applied the switch.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void mediaProviderWithItsOwnTrashTurnsProtectionOffAndStartsNothing() {
        installMediaProvider(true);
        // The setting starts at 1, so reading 0 afterwards shows the sync actively cleared it.
        Settings.Global.putInt(app.getContentResolver(), "protect_image", 1);
        AutoTaskUtils.syncImageProtect(app);

        assertEquals(0, Settings.Global.getInt(app.getContentResolver(), "protect_image", 0));
        // Null means no service beyond those from the app's start was queued.
        assertNull(StartedServices.next());
    }

    /**
     * Installs the media provider package with its supportGlobalTrash flag set to ownTrash.
     */
    private void installMediaProvider(boolean ownTrash) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.android.providers.media.module";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.metaData = new Bundle();
        // The metadata flag is the only thing that differs between the two tests' packages.
        info.applicationInfo.metaData.putBoolean("supportGlobalTrash", ownTrash);
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
