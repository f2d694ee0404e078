/*
 * Robolectric test that OtherPermissionsActivity lists the permission groups passed in its intent,
 * and that clicking one starts PermissionAppsEditorActivity for that permission. The preference
 * screen fills in after the activity is set up, so the test keeps idling the main looper until
 * firstLeaf finds an entry. PermissionManager's static sInstance is set to null before and after
 * each test.
 */
package com.miui.permcenter.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import com.miui.permcenter.permissions.PermissionAppsEditorActivity;
import com.miui.permcenter.AppPermissionInfo;
import com.miui.permission.PermissionGroupInfo;
import com.miui.permission.PermissionManager;
import com.miui.securitycenter.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

/** Other permissions: each listed permission opens the app list for that permission. */
@RunWith(RobolectricTestRunner.class)
public class OtherPermissionsTest {
    /** PermissionManager is a singleton holding the first test's application. */
    @Before
    @After
    public void clearPermissionManager() throws Exception {
        // The private static field is reached by reflection. Setting it to null drops the instance
        // kept from an earlier test.
        Field instance = PermissionManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Searches depth first and returns the first preference that is not a group. An empty group
     * gives null, so the search moves on to its next sibling; the method returns null when there
     * is no leaf anywhere.
     */
    private static Preference firstLeaf(PreferenceGroup group) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            Preference leaf = p instanceof PreferenceGroup ? firstLeaf((PreferenceGroup) p) : p;
            if (leaf != null) {
                return leaf;
            }
        }
        return null;
    }

    @Test
    public void aListedPermissionOpensItsAppList() throws Exception {
        // As PrivacyFragment opens it for its "other permissions" entry.
        ArrayList<PermissionGroupInfo> groups = new ArrayList<>();
        // One group whose permission list holds only PERM_ID_SHOW_WHEN_LOCKED; the started intent
        // must carry that id.
        groups.add(new PermissionGroupInfo(4, 1024, R.drawable.ic_permission_multi, R.string.permgrouplab_location, false, true,
                new ArrayList<>(Collections.singletonList(PermissionManager.PERM_ID_SHOW_WHEN_LOCKED))));
        AppPermissionInfo other = new AppPermissionInfo();
        other.setPackageName("other");
        OtherPermissionsActivity activity = Robolectric.buildActivity(OtherPermissionsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OtherPermissionsActivity.class)
                        .putExtra("other_permission", groups).putExtra("extra_permission_info", other)).setup().get();
        Preference entry = null;
        // Up to 100 rounds of an idle plus a 10 ms wait. The fragment and its screen are looked up
        // again each round, since either may not exist yet.
        for (int i = 0; i < 100 && entry == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            PreferenceFragmentCompat f = (PreferenceFragmentCompat) activity.getSupportFragmentManager().getFragments().get(0);
            entry = firstLeaf(f.getPreferenceScreen());
            Thread.sleep(10);
        }
        assertNotNull(entry);
        entry.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionAppsEditorActivity.class.getName(), started.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the comparison.
        assertEquals(PermissionManager.PERM_ID_SHOW_WHEN_LOCKED, started.getLongExtra("extra_permission_id", -1));
        // The name passed on is the title the entry showed.
        assertEquals(entry.getTitle().toString(), started.getStringExtra("extra_permission_name"));
    }
}
