/*
 * Checks that tapping an app in a permission's app list opens the modify screen for that app. One
 * app labelled "Locked" is installed. PermissionAppsEditorActivity is opened by action with a
 * permission id, and the RecyclerView is polled and laid out until a row showing the label is
 * bound. The tap's started intent must name PermissionAppsModifyActivity and carry both the app's
 * AppPermissionInfo and the permission id. PermissionManager's static instance is cleared around
 * the test so it is built with this test's application.
 */
package com.miui.permcenter.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.permcenter.AppPermissionInfo;
import com.miui.permission.PermissionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Permission editing: a permission's app list opens the modify screen for the tapped app. */
@RunWith(RobolectricTestRunner.class)
public class PermissionEditingTest {
    private static final String PKG = "com.example.locked";
    /**
     * The permission whose app list is opened; it must come back as the first id in the modify
     * intent.
     */
    private static final long PERM = PermissionManager.PERM_ID_SHOW_WHEN_LOCKED;

    /** PermissionManager is a singleton holding the first test's application. */
    @Before
    @After
    public void clearPermissionManager() throws Exception {
        // Because this runs both before and after, neither an earlier test nor this one leaves a
        // manager bound to another Application object.
        Field instance = PermissionManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Recursively looks for a TextView whose text equals the given string. contentEquals compares
     * the CharSequence's characters, so styled text still matches.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void tappingAnAppInAPermissionsListOpensItsModifyScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        // Any uid works here; the label "Locked" is what the search looks for.
        info.applicationInfo.uid = 10082;
        info.applicationInfo.nonLocalizedLabel = "Locked";
        shadowOf(app.getPackageManager()).installPackage(info);
        // The list is opened by its action, limited to this app's package. The extras carry the
        // permission id as a long and the name shown for it.
        PermissionAppsEditorActivity list = Robolectric.buildActivity(PermissionAppsEditorActivity.class,
                new Intent("miui.intent.action.PERMISSION_APP_EDITOR_ACTIVITY").setPackage(app.getPackageName())
                        .putExtra("extra_permission_id", PERM).putExtra("extra_permission_name", "Show on lock screen")).setup().get();
        RecyclerView rows = list.findViewById(com.miui.securitycenter.R.id.oaid_app_settings_recycler_view);
        View row = null;
        // The list fills asynchronously. Each round idles and sleeps, then walks every adapter
        // position. This repeats at most 200 times, until a bound row shows "Locked".
        for (int i = 0; i < 200 && row == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            for (int p = 0; p < rows.getAdapter().getItemCount() && row == null; p++) {
                // Scrolling to p and laying out again binds position p even when it is beyond the
                // first screen. The holder can still be null, so it is checked before use.
                rows.scrollToPosition(p);
                rows.measure(1080, 1920);
                rows.layout(0, 0, 1080, 1920);
                RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(p);
                if (holder != null && shows(holder.itemView, "Locked")) {
                    row = holder.itemView;
                }
            }
        }
        assertNotNull(row);
        row.performClick();
        Intent modify = shadowOf(list).getNextStartedActivity();
        assertEquals(PermissionAppsModifyActivity.class.getName(), modify.getComponent().getClassName());
        // The tapped app reaches the modify screen as an AppPermissionInfo parcelable whose
        // package must be PKG.
        assertEquals(PKG, ((AppPermissionInfo) modify.getParcelableExtra("extra_permission_info")).getPackageName());
        // permission_id is a serializable List whose first element is a Long; the cast unboxes it
        // so assertEquals compares two longs.
        assertEquals(PERM, (long) (Long) ((java.util.List<?>) modify.getSerializableExtra("permission_id")).get(0));
    }
}
