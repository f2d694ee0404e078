/*
 * Runs the OAID tracking-switch screen and the runtime grant screen against the shadow package
 * manager, app ops and secure settings. Each test installs one tracker package with install(),
 * builds an activity, waits for list rows through row() or for the latest dialog, clicks, and then
 * reads the resulting app-op modes through mode(). The app-info cache singleton is dropped before
 * and after every test, so the screen's installed list only ever holds this test's package. The
 * LaunchedFromTracker shadow makes every activity report UID as its launching uid.
 */
package com.miui.idprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.idprovider.ui.GrantPermissionActivity;
import com.miui.idprovider.ui.OAIDAppSettingsActivity;
import com.miui.permcenter.compact.AppOpsUtilsCompat;

import permission.ui.PermissionListAdapter;

import app.cache2.AppInfoHelper;
import device.ids.OaidPermissionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import miuix.appcompat.app.AlertDialog;
import com.miui.securitycenter.R;

/** OAID: the per-app tracking switches screen and the runtime grant dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OAIDSettingsTest.LaunchedFromTracker.class)
public class OAIDSettingsTest {
    /**
     * PKG and UID must match everywhere: in the installed ApplicationInfo, in the app-op lookups
     * and in the launched-from uid. A mismatch would make checkOpNoThrow read the mode of a
     * package/uid pair the screens never touched.
     */
    private static final String PKG = "com.example.tracker";
    private static final int UID = 10077;

    /** The system reports the tracker as the app that launched the grant screen. */
    @Implements(Activity.class)
    public static class LaunchedFromTracker extends ShadowActivity {
        @Implementation
        protected int getLaunchedFromUid() {
            // Every activity in these tests, the grant screen included, gets this value, so the
            // request is attributed to the installed tracker's uid.
            return UID;
        }
    }

    /** The app-info cache is a singleton that keeps the installed list of earlier tests. */
    @Before
    @After
    public void clearAppInfoCache() throws Exception {
        // Setting the private static field to null drops the cached instance. Doing this both
        // before and after keeps one test's installs from leaking into another.
        Field instance = AppInfoHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.uid = UID;
        info.applicationInfo.flags = ApplicationInfo.FLAG_HAS_CODE;
        info.applicationInfo.nonLocalizedLabel = "Tracker";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static int mode(int op) {
        Application app = RuntimeEnvironment.getApplication();
        // Reads the mode for this exact package and uid, so it sees only what the screens wrote
        // for the tracker.
        return AppOpsUtilsCompat.checkOpNoThrow(app.getSystemService(AppOpsManager.class), PKG, UID, op);
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) throws InterruptedException {
        RecyclerView.ViewHolder row = null;
        // Polls up to 100 times, about one second of sleeps. Each pass drains the main looper,
        // then forces a 1080x1920 measure and layout. Without the layout,
        // findViewHolderForAdapterPosition returns null even after the data has arrived.
        for (int i = 0; i < 100 && row == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            list.scrollToPosition(position);
            list.measure(1080, 1920);
            list.layout(0, 0, 1080, 1920);
            // The item count is checked first, so the list never scrolls to a position that does
            // not exist yet. A null row keeps the loop going.
            row = list.getAdapter().getItemCount() > position ? list.findViewHolderForAdapterPosition(position) : null;
        }
        // After 100 empty passes the test fails here instead of handing back null.
        assertNotNull(row);
        return row;
    }

    @Test
    public void turningAnAppOffDeniesItsIdentifier() throws Exception {
        install();
        Application app = RuntimeEnvironment.getApplication();
        OAIDAppSettingsActivity activity = Robolectric.buildActivity(OAIDAppSettingsActivity.class, new Intent(app, OAIDAppSettingsActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.oaid_app_settings_recycler_view);
        // Position 4 is the first app row. Waiting for it ensures the adapter data has loaded
        // before getData is searched.
        row(list, 4);
        // App rows follow the four fixed rows, in label order.
        int position = 4;
        // getData holds only the app rows, so adapter position p maps to data index p - 4. For
        // example, if the tracker is the second app, the loop stops at position 5 with data index
        // 1. If PKG never appears, get throws once the index passes the end.
        while (!PKG.equals(((PermissionListAdapter) list.getAdapter()).getData().get(position - 4).getPackageName())) {
            position++;
        }
        // A single click on the tracker's row must leave both ops at MODE_IGNORED.
        row(list, position).itemView.performClick();
        assertEquals(AppOpsManager.MODE_IGNORED, mode(10037));
        assertEquals(AppOpsManager.MODE_IGNORED, mode(10038));
    }

    @Test
    public void turningTrackingOffAsksThenDeniesEveryAllowedApp() throws Exception {
        install();
        Application app = RuntimeEnvironment.getApplication();
        OAIDAppSettingsActivity activity = Robolectric.buildActivity(OAIDAppSettingsActivity.class, new Intent(app, OAIDAppSettingsActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.oaid_app_settings_recycler_view);
        row(list, 4);
        // Row 1 is the fixed row whose click raises the confirmation dialog checked below.
        row(list, 1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Before confirmation the setting still reads 1, the fallback used when it is absent. So
        // showing the dialog alone changes nothing.
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "allow_app_track", 1));
        // The confirm button is the one added with id 1.
        dialog.getButton(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The denial lands some time after the click, so this polls up to 100 times for the op
        // mode to change before asserting.
        for (int i = 0; i < 100 && mode(10037) != AppOpsManager.MODE_IGNORED; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The fallback is 1, so this passes only because confirming stored 0.
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "allow_app_track", 1));
        assertEquals(AppOpsManager.MODE_IGNORED, mode(10037));
    }

    @Test
    public void grantDialogAllowsTheCallerItsIdentifier() throws Exception {
        install();
        // The static flag is forced to true by reflection. The finally block restores it, so later
        // tests in the same process see their original value.
        Field supported = OaidPermissionUtils.class.getDeclaredField("oaidSupported");
        supported.setAccessible(true);
        boolean was = supported.getBoolean(null);
        supported.setBoolean(null, true);
        try {
            AppOpsManager ops = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
            // Starting state: one op is ignored and the other waits for the user. The allow button
            // must move both to MODE_ALLOWED.
            AppOpsUtilsCompat.setMode(ops, PKG, UID, 10037, AppOpsManager.MODE_IGNORED);
            // Mode 5 means "ask the user".
            AppOpsUtilsCompat.setMode(ops, PKG, UID, 10038, 5);
            ActivityController<GrantPermissionActivity> controller = Robolectric.buildActivity(GrantPermissionActivity.class);
            // The calling package has to be set on the controller's activity before setup() runs
            // creation, because the dialog is already showing once setup returns.
            shadowOf(controller.get()).setCallingPackage(PKG);
            GrantPermissionActivity activity = controller.setup().get();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The allow button is the one added with id 1.
            dialog.getButton(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(AppOpsManager.MODE_ALLOWED, mode(10037));
            assertEquals(AppOpsManager.MODE_ALLOWED, mode(10038));
            // The test checks for 0 under REQUEST_PERMISSIONS_RESULTS. A missing extra would yield
            // the -1 fallback and fail.
            assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("REQUEST_PERMISSIONS_RESULTS", -1));
            assertTrue(activity.isFinishing());
        } finally {
            supported.setBoolean(null, was);
        }
    }
}

