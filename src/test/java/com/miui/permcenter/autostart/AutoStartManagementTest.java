/*
 * Checks the auto-start screen, opened by its action intent, in two states: with one installed app
 * whose row is tapped, and with no apps. Both tests poll the main looper with short real sleeps
 * because the list fills in after setup, then measure and lay out the RecyclerView by hand so rows
 * bind. The PermissionManager singleton is cleared before and after each test so it is rebuilt for
 * the current application.
 */
package com.miui.permcenter.autostart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.UserHandle;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.permission.PermissionManager;

import permission.model.AppPermissionItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Auto-start management: tapping an app's row turns its auto start on; with no apps it says so. */
@RunWith(RobolectricTestRunner.class)
public class AutoStartManagementTest {
    private static final String PKG = "com.example.starter";

    /** PermissionManager is a singleton holding the first test's application. */
    @Before
    @After
    public void clearPermissionManager() throws Exception {
        // Reflection on the private static field by its name; a rename of that field breaks every
        // test here with NoSuchFieldException.
        Field instance = PermissionManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void tappingAnAppRowAllowsItsAutoStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.uid = 10080;
        info.applicationInfo.nonLocalizedLabel = "Starter";
        shadowOf(app.getPackageManager()).installPackage(info);
        AutoStartManagementActivity activity = Robolectric.buildActivity(AutoStartManagementActivity.class,
                new Intent("miui.intent.action.OP_AUTO_START").setPackage(app.getPackageName())).setup().get();
        RecyclerView list = activity.findViewById(com.miui.securitycenter.R.id.auto_start_management_recycler_view);
        AutoStartAdapter adapter = (AutoStartAdapter) list.getAdapter();
        RecyclerView.ViewHolder row = null;
        // Up to 200 rounds of 10 ms, about two seconds, wait for PKG's row. Positions where
        // getAppItem gives null are not app rows and are skipped.
        for (int i = 0; i < 200 && row == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            for (int p = 0; p < adapter.getItemCount(); p++) {
                AppPermissionItem item = adapter.getAppItem(p);
                if (item != null && PKG.equals(item.getInfo().getPackageName())) {
                    list.scrollToPosition(p);
                    list.measure(1080, 1920);
                    list.layout(0, 0, 1080, 1920);
                    // findViewHolderForAdapterPosition finds a row only after the scroll plus the
                    // manual measure and layout have bound it; until then row stays null and
                    // polling goes on.
                    row = list.findViewHolderForAdapterPosition(p);
                }
            }
        }
        assertNotNull(row);
        row.itemView.performClick();
        // Because @Before cleared the singleton, getInstance(app) builds the manager for this
        // test's application.
        PermissionManager manager = PermissionManager.getInstance(app);
        int action = 0;
        // The click's write is awaited by polling up to 100 times, 10 ms apart, until the
        // auto-start value reads 3, the value the assertion demands.
        for (int i = 0; i < 100 && action != 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            action = manager.getApplicationPermission(PermissionManager.PERM_ID_AUTOSTART, UserHandle.myUserId(), info);
        }
        assertEquals(3, action);
    }

    @Test
    public void withNoAppsTheScreenShowsItsEmptyMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AutoStartManagementActivity activity = Robolectric.buildActivity(AutoStartManagementActivity.class,
                new Intent("miui.intent.action.OP_AUTO_START").setPackage(app.getPackageName())).setup().get();
        RecyclerView list = activity.findViewById(com.miui.securitycenter.R.id.auto_start_management_recycler_view);
        // The loop waits until the adapter has any item at all; with no apps installed, that item
        // is the empty-message row.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // The message is read from the last laid-out child, so the empty-message row must be the
        // last item the list shows.
        android.widget.TextView message = list.getChildAt(list.getChildCount() - 1).findViewById(com.miui.securitycenter.R.id.content_text);
        assertEquals(app.getString(com.miui.securitycenter.R.string.app_permission_adapter_bind_view_holder_text), message.getText().toString());
    }
}
