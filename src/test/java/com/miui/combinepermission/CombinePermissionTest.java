/*
 * Robolectric tests of CombinePermissionActivity, the combined permission sheet. install fakes the
 * requesting app and the camera permission in the shadow package manager. request builds the
 * intent a provisioning card sends, naming the camera permission for that app. The first test
 * waits for the sheet's permission list, changes the camera row, presses accept and reads back the
 * result intent. The second test checks that the sheet finishes at once when the app does not
 * request the camera, or when no permission names are given at all.
 */
package com.miui.combinepermission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.widget.TextView;

import com.miui.combinepermission.grantpermission.CombinePermissionActivity;
import com.miui.securitycenter.R;

import miuix.preference.DropDownPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The combined permission sheet: a CTA card asks for its optional permissions and gets the user's choices back. */
@RunWith(RobolectricTestRunner.class)
public class CombinePermissionTest {
    private static final String PKG = "com.example.cta";
    private static final String CAMERA = "android.permission.CAMERA";

    /**
     * The second test calls this twice, so that only the package's requested permissions differ
     * between its two launches.
     */
    private static void install(String... requested) {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.requestedPermissions = requested;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.uid = 10088;
        info.applicationInfo.targetSdkVersion = 34;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        PermissionInfo camera = new PermissionInfo();
        camera.name = CAMERA;
        camera.packageName = "android";
        // The camera permission is registered as dangerous and owned by the platform, so it
        // resolves as a runtime permission the sheet can ask for.
        camera.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(camera);
    }

    /** Opened as the provisioning page's card opens it. */
    private static Intent request() {
        // The three extras are parallel arrays matched by index: names, descriptions and requested
        // states, here one entry with state 3.
        return new Intent(CombinePermissionActivity.combineAction)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("miui.intent.extra.REQUEST_PERMISSIONS_NAMES", new String[]{CAMERA})
                .putExtra("miui.intent.extra.REQUEST_PERMISSIONS_NAMES_DESC", new String[]{"take photos"})
                .putExtra("miui.intent.extra.KEY_REQUEST_PERMISSIONS_STATE", new int[]{3})
                .putExtra("miui.intent.extra.PACKAGE_NAME", PKG);
    }

    @Test
    public void denyingOnTheSheetReturnsTheChoice() throws Exception {
        install(CAMERA);
        FragmentActivity sheet = Robolectric.buildActivity(CombinePermissionActivity.class, request()).setup().get();
        DropDownPreference camera = null;
        // The list fills in asynchronously. The loop polls up to 200 times, idling the main looper
        // and sleeping 10 ms each time (about 2 s at most), until the fragment, its
        // permission_group and a first row with a key all exist. If it times out, camera stays
        // null and the next assertion throws.
        for (int i = 0; i < 200 && (camera == null || camera.getKey() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            PreferenceFragmentCompat list = (PreferenceFragmentCompat) sheet.getSupportFragmentManager().findFragmentByTag("PermissionPreferenceFragment");
            PreferenceGroup group = list == null ? null : list.findPreference("permission_group");
            camera = group == null || group.getPreferenceCount() == 0 ? null : (DropDownPreference) group.getPreference(0);
        }
        // Always-allow is asked, but the camera may only be allowed while in use (6).
        assertEquals("6", camera.w());
        camera.J(camera.t("1"));
        TextView accept = sheet.findViewById(R.id.primary_button);
        // The one row is all on screen, so the button accepts at once.
        assertEquals(sheet.getString(R.string.accept), accept.getText().toString());
        accept.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sheet.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
        Intent result = shadowOf(sheet).getResultIntent();
        // The result arrays keep the request's order: the one camera entry comes back with the
        // choice 1 set on its row above.
        assertArrayEquals(new String[]{CAMERA}, result.getStringArrayExtra("miui.intent.extra.REQUEST_PERMISSIONS_NAMES"));
        assertArrayEquals(new int[]{1}, result.getIntArrayExtra("miui.intent.extra.REQUEST_PERMISSIONS_RESULTS"));
    }

    @Test
    public void withNothingToAskTheSheetClosesWithoutShowing() {
        // The app never requested the camera: nothing is left to ask.
        install();
        // With no requested permission the activity finishes during setup without inflating its
        // layout, so the button lookup returns null.
        Activity notRequested = Robolectric.buildActivity(CombinePermissionActivity.class, request()).setup().get();
        assertTrue(notRequested.isFinishing());
        assertEquals(null, notRequested.findViewById(R.id.primary_button));
        // No permission names at all.
        install(CAMERA);
        // Only the names array is emptied; the descriptions and states still hold one entry each.
        Intent noNames = request().putExtra("miui.intent.extra.REQUEST_PERMISSIONS_NAMES", new String[0]);
        assertTrue(Robolectric.buildActivity(CombinePermissionActivity.class, noNames).setup().get().isFinishing());
    }
}
