/*
 * Checks that SandboxManager starts SandboxManagerService and that a later screen-off makes the
 * service change an app op for one app. That app requests legacy storage and was installed by
 * com.miui.packageinstaller. Started services are not run automatically. runNextStartedService
 * takes the next start intent from StartedServices and calls onHandleIntent directly, so each step
 * runs on the test thread. SandboxManager keeps static flags and a static receiver, which reset
 * clears after every test.
 */
package com.miui.permcenter.isolate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.miui.securitycenter.StartedServices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;

/** The sandbox service isolates installer-installed legacy-storage apps at screen off. */
@RunWith(RobolectricTestRunner.class)
public class SandboxManagerServiceTest {
    private static final String PKG = "com.example.legacy";

    /**
     * Clears SandboxManager's static flags and its private static receiver (by reflection), so a
     * receiver registered in one test is not there in the next.
     */
    @After
    public void reset() throws Exception {
        SandboxManager.updateAllPkg = false;
        SandboxManager.updateDisablePkg = false;
        Field receiver = SandboxManager.class.getDeclaredField("receiver");
        receiver.setAccessible(true);
        receiver.set(null, null);
    }

    private static void runNextStartedService(Application app) throws Exception {
        Intent started = StartedServices.next();
        // Creates the service and hands it the same intent it was started with, running its work
        // synchronously before the method returns.
        SandboxManagerService service = Robolectric.buildService(SandboxManagerService.class, started).create().get();
        service.onHandleIntent(started);
    }

    @Test
    public void screenOffAfterStartIsolatesALegacyStorageApp() throws Exception {
        // Sets the device name and the persist.sys.mi_isolated property before the service is
        // started, so the code under test runs with them in place.
        ShadowBuild.setDevice("rothko");
        ShadowSystemProperties.override("persist.sys.mi_isolated", "true");
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.requestedPermissions = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        // uid 10079 is the uid the final app-op check queries.
        info.applicationInfo.uid = 10079;
        // Target SDK 28, with only READ_EXTERNAL_STORAGE requested.
        info.applicationInfo.targetSdkVersion = 28;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setInstallSourceInfo(PKG, "com.miui.packageinstaller", "com.miui.packageinstaller");
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);

        SandboxManager.startSandboxService();
        // The first run handles the start request. The screen-off broadcast, once the looper is
        // idle, leads to a second started service, and the second run handles that.
        runNextStartedService(app);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        runNextStartedService(app);
        // After the screen-off run, the op queried for uid 10079 and PKG must report mode 1.
        assertEquals(1, ops.checkOpNoThrow(10047, 10079, PKG));
    }
}
