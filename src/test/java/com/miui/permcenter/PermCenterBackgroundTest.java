/*
 * Tests two background paths of the permission center. One is the device-owner-changed receiver,
 * which moves a system app's auto-start action between 1 and 3 as ownership starts and ends. The
 * other is the across-terminal content provider's check and update calls. The PermissionManager
 * singleton is reset before and after each test so it never keeps an earlier test's application.
 * autoStartOf polls because writes finish on another thread.
 */
package com.miui.permcenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.UserHandle;

import com.miui.permission.PermissionManager;

import app.dns.SecurityThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

/** Device-owner receiver and the across-terminal permission provider's calls. */
@RunWith(RobolectricTestRunner.class)
public class PermCenterBackgroundTest {
    private static final String PKG = "com.example.owner";

    /** PermissionManager is a singleton holding the first test's application. */
    @Before
    @After
    public void clearPermissionManager() throws Exception {
        // Nulls the private static instance so the next getInstance builds a fresh manager bound
        // to the current application.
        Field instance = PermissionManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The auto-start action once it reaches expected (writes run on a background executor), or the last read. */
    private static int autoStartOf(PackageInfo info, int expected) throws Exception {
        PermissionManager manager = PermissionManager.getInstance(RuntimeEnvironment.getApplication());
        int action = 0;
        // Stops as soon as the read equals expected, or after 100 tries (about 1 second). The
        // caller asserts the returned value, so a timeout shows up as the last value read.
        for (int i = 0; i < 100 && action != expected; i++) {
            // Idles first so receivers queued on the main looper run, then sleeps to give the
            // background writes time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            action = manager.getApplicationPermission(PermissionManager.PERM_ID_AUTOSTART, UserHandle.myUserId(), info);
        }
        return action;
    }

    @Test
    public void deviceOwnerGetsAutoStartAndLosesItWhenOwnershipEnds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.uid = 10078;
        // The app is marked as a system app.
        info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(info);
        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        // Before any device owner is set, auto-start reads 1.
        assertEquals(1, autoStartOf(info, 1));

        // Setting the owner and broadcasting the change must raise auto-start to 3. Clearing the
        // owner below must bring it back to 1.
        shadowOf(dpm).setDeviceOwner(new ComponentName(PKG, PKG + ".Admin"));
        app.sendBroadcast(new Intent("android.app.action.DEVICE_OWNER_CHANGED"));
        assertEquals(3, autoStartOf(info, 3));

        shadowOf(dpm).setDeviceOwner(null);
        app.sendBroadcast(new Intent("android.app.action.DEVICE_OWNER_CHANGED"));
        assertEquals(1, autoStartOf(info, 1));
    }

    @Test
    public void ownerWhosePermissionsWereAllAllowedKeepsThemWhenOwnershipEnds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.uid = 10078;
        info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(info);
        PermissionManager manager = PermissionManager.getInstance(app);
        // Both auto-start and root are set to 3 before the app becomes owner, so ending ownership
        // has to leave them as they were.
        manager.setApplicationPermissionNow(PermissionManager.PERM_ID_AUTOSTART, 3, UserHandle.myUserId(), new String[] {PKG});
        manager.setApplicationPermissionNow(PermissionManager.PERM_ID_ROOT, 3, UserHandle.myUserId(), new String[] {PKG});
        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);

        shadowOf(dpm).setDeviceOwner(new ComponentName(PKG, PKG + ".Admin"));
        app.sendBroadcast(new Intent("android.app.action.DEVICE_OWNER_CHANGED"));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(dpm).setDeviceOwner(null);
        app.sendBroadcast(new Intent("android.app.action.DEVICE_OWNER_CHANGED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, autoStartOf(info, 3));
        // Both the default and the expected value are "", so this passes whether the stored owner
        // name was removed or set to "".
        assertEquals("", app.getSharedPreferences("device_owner_shared_preferences", 0).getString("shared_preferences_key_of_device_owner_name", ""));
    }

    @Test
    public void terminalPermissionSetThroughTheProviderIsWhatCheckReturns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A "com.xiaomi" account is added before any provider call.
        shadowOf(AccountManager.get(app)).addAccount(new Account("user1", "com.xiaomi"));
        Uri uri = Uri.parse("content://com.miui.permissions.acrossterminal");
        Bundle args = new Bundle();
        args.putString("terminalId", "pad-1");
        args.putString("terminalName", "Pad");
        args.putString("permissionName", "android.permission.CAMERA");
        args.putInt("action", 1);
        // The file the provider persists to. It is deleted in finally so its state does not leak
        // into later runs.
        File store = new File("/data/misc/user/0/securitycenter/across_terminal.xml");
        try {
            // Before any update, the check returns 3. After the update with action 1 it returns 1.
            assertEquals(3, app.getContentResolver().call(uri, "check_permission", null, args).getInt("action"));
            app.getContentResolver().call(uri, "update_terminal_permission", null, args);
            assertEquals(1, app.getContentResolver().call(uri, "check_permission", null, args).getInt("action"));
            args.putString("permissionName", "android.permission.UNKNOWN");
            // An unknown permission name makes the call return no Bundle at all.
            assertEquals(null, app.getContentResolver().call(uri, "check_permission", null, args));
        } finally {
            // Runs pending work on the SecurityThread looper before the delete, so a queued write
            // cannot recreate the file afterwards.
            shadowOf(SecurityThread.getHandler().getLooper()).idle();
            store.delete();
        }
    }
}
