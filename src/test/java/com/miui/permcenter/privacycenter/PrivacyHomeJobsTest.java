/*
 * Walks from the privacy home, PrivacySafetyActivity, into its jobs. These are editing an app's
 * permission from a group's list or from the app's own page, the fuzzy-location switch, the
 * other-permissions page and root management. Before each test, PermissionManager's instance is
 * cleared and two apps with location and SMS granted are installed. Robolectric records started
 * activities instead of launching them, so every step takes the next started intent and builds its
 * activity from it. The helpers all poll at most 200 rounds of idle plus a 10 ms sleep, because
 * lists and preferences load asynchronously. choose also waits until PermissionManager stores the
 * expected value.
 */
package com.miui.permcenter.privacycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.UserHandle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.TwoStatePreference;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.permcenter.PermissionFeatureFlags;
import com.miui.permcenter.permissions.PermissionAppsEditorActivity;
import com.miui.permcenter.permissions.PermissionAppsModifyActivity;
import com.miui.permcenter.permissions.PermissionsEditorActivity;
import com.miui.permcenter.root.RootApplyActivity;
import com.miui.permcenter.root.RootManagementActivity;
import com.miui.permcenter.settings.OtherPermissionsActivity;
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
import java.time.Duration;
import java.util.Arrays;
import java.util.function.Predicate;

import app.dns.PrivacyInitializer;

/** Jobs from the privacy protection home: edit an app's permission, special permissions, root management. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyHomeJobsTest {
    /**
     * Parallel arrays: PKGS[i] is labelled LABELS[i] and gets uid 10090 + i.
     */
    private static final String[] PKGS = {"com.example.mapper", "com.example.walker"};
    private static final String[] LABELS = {"Mapper", "Walker"};

    /** PermissionManager is a singleton holding the first test's application. */
    @Before
    @After
    public void clearPermissionManager() throws Exception {
        // Running both before and after each test means every test's PermissionManager.getInstance
        // builds a manager bound to its own application.
        Field instance = PermissionManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Installs an app that asks for the permissions and has them granted. */
    private static void install(String pkg, String label, int uid, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.requestedPermissions = permissions;
        // One flag for each requested permission, each set to REQUESTED_PERMISSION_GRANTED, so the
        // two arrays line up index for index. With no permissions both arrays are empty.
        info.requestedPermissionsFlags = new int[permissions.length];
        Arrays.fill(info.requestedPermissionsFlags, PackageInfo.REQUESTED_PERMISSION_GRANTED);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.applicationInfo.targetSdkVersion = 34;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Before
    public void installApps() {
        for (int i = 0; i < PKGS.length; i++) {
            // Mapper gets uid 10090 and Walker 10091. Both request fine location and READ_SMS, so
            // both appear under the location and SMS groups.
            install(PKGS[i], LABELS[i], 10090 + i, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_SMS);
        }
    }

    /**
     * Drains the main looper, then sleeps so other threads can progress. Two hundred of these
     * rounds give loaders at least about two seconds.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }

    /**
     * Depth-first search of a preference tree. A matching group is returned before its children
     * are looked at. A null group yields null, and listUnder relies on that while its category is
     * not yet loaded.
     */
    private static Preference find(PreferenceGroup group, Predicate<Preference> match) {
        for (int i = 0; group != null && i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            Preference found = match.test(p) ? p : p instanceof PreferenceGroup ? find((PreferenceGroup) p, match) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The home's entry that matches, once the groups are loaded. */
    private static Preference homeEntry(Activity home, Predicate<Preference> match) throws InterruptedException {
        // Fragments and their preference screens appear asynchronously, so every round searches
        // again. After 200 rounds the method gives up with null for the caller's assertNotNull.
        for (int i = 0; i < 200; i++) {
            idle();
            // The cast holds because home() always builds a PrivacySafetyActivity.
            for (Fragment f : ((PrivacySafetyActivity) home).getSupportFragmentManager().getFragments()) {
                if (f instanceof PrivacyFragment) {
                    Preference p = find(((PrivacyFragment) f).getPreferenceScreen(), match);
                    if (p != null) {
                        return p;
                    }
                }
            }
        }
        return null;
    }

    private static Activity home() {
        Application app = RuntimeEnvironment.getApplication();
        // The home is opened by its action, limited to this app's package.
        return Robolectric.buildActivity(PrivacySafetyActivity.class,
                new Intent("miui.intent.action.PRIVACY_SETTINGS").setPackage(app.getPackageName())).setup().get();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // Children are only walked when the view is a ViewGroup, so a plain view that does not
        // match ends the recursion with false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The list row that shows the text, laid out. */
    private static View row(RecyclerView rows, String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            // Until the adapter is set, the inner loop is skipped and the round only idles.
            for (int p = 0; rows.getAdapter() != null && p < rows.getAdapter().getItemCount(); p++) {
                // Scrolling to p and laying out at 1080x1920 binds position p so its holder
                // exists. Rows beyond the first screen are found this way too.
                rows.scrollToPosition(p);
                rows.measure(1080, 1920);
                rows.layout(0, 0, 1080, 1920);
                RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(p);
                if (holder != null && shows(holder.itemView, text)) {
                    return holder.itemView;
                }
            }
        }
        // Null is returned only after every round has run, so checking that a row is absent costs
        // the full wait of about two seconds or more.
        return null;
    }

    private static PreferenceFragmentCompat preferences(androidx.fragment.app.FragmentActivity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // A fragment counts only once its preference screen is set, which happens after
                // the fragment is added.
                if (f instanceof PreferenceFragmentCompat && ((PreferenceFragmentCompat) f).getPreferenceScreen() != null) {
                    return (PreferenceFragmentCompat) f;
                }
            }
        }
        return null;
    }

    /** Picks the choice on the modify screen the intent opens, and waits for its action to be stored. */
    private static PreferenceFragmentCompat choose(Intent modify, String key, String pkg, long permId, int action) throws Exception {
        PermissionAppsModifyActivity screen = Robolectric.buildActivity(PermissionAppsModifyActivity.class, modify).setup().get();
        // The modify screen must still be open after setup, or there would be no choice to click.
        assertTrue(!screen.isFinishing());
        PreferenceFragmentCompat choices = preferences(screen);
        Preference choice = choices.findPreference(key);
        assertNotNull(choice);
        choice.performClick();
        PermissionManager manager = PermissionManager.getInstance(RuntimeEnvironment.getApplication());
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(pkg, 4096);
        // The choice is stored asynchronously, so this polls until the stored value equals action.
        // The assertion after the loop then fails with the actual value if it never did.
        for (int i = 0; i < 200 && manager.getApplicationPermission(permId, UserHandle.myUserId(), info) != action; i++) {
            idle();
        }
        assertEquals(action, manager.getApplicationPermission(permId, UserHandle.myUserId(), info));
        return choices;
    }

    /** The entry of the permission on the app's own page, as the capsule, the settings and the protection pages open it. */
    private static Preference appPageEntry(String pkg, long permId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app page is opened by its private action with the package name extra.
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR_PRIVATE").setPackage(app.getPackageName()).putExtra("extra_pkgname", pkg);
        PermissionsEditorActivity page = Robolectric.buildActivity(PermissionsEditorActivity.class, intent).setup().get();
        PreferenceFragmentCompat editor = preferences(page);
        assertNotNull(editor);
        Preference entry = null;
        for (int i = 0; i < 200 && entry == null; i++) {
            idle();
            // Entries on the app page are keyed by the permission id written as a decimal string.
            entry = editor.findPreference(String.valueOf(permId));
        }
        return entry;
    }

    @Test
    public void aGroupsListChangesTheTappedAppsPermission() throws Exception {
        Activity home = home();
        String location = RuntimeEnvironment.getApplication().getString(R.string.permgrouplab_location);
        // The location entry is matched by its title, the location group's label.
        Preference entry = homeEntry(home, p -> location.contentEquals(String.valueOf(p.getTitle())));
        assertNotNull(entry);
        entry.performClick();
        Intent listIntent = shadowOf(home).getNextStartedActivity();
        // The list's activity class is taken from the started intent rather than assumed.
        Activity list = Robolectric.buildActivity(Class.forName(listIntent.getComponent().getClassName()).asSubclass(Activity.class), listIntent).setup().get();
        RecyclerView rows = list.findViewById(R.id.oaid_app_settings_recycler_view);
        // Both apps must be listed under location before Walker's row is tapped.
        assertNotNull(row(rows, LABELS[0]));
        View walker = row(rows, LABELS[1]);
        assertNotNull(walker);
        walker.performClick();
        Intent modify = shadowOf(list).getNextStartedActivity();
        assertEquals(PermissionAppsModifyActivity.class.getName(), modify.getComponent().getClassName());
        // Picking permission_deny for Walker must store 1 for location.
        choose(modify, "permission_deny", PKGS[1], PermissionManager.PERM_ID_LOCATION, 1);
    }

    @Test
    public void theLocationGroupsFuzzyLocationSwitchTurnsItOn() throws Exception {
        // The static feature flag is turned on for this test and restored in the finally block, so
        // later tests see its original value.
        boolean supported = PermissionFeatureFlags.supportMiBlurLocation;
        PermissionFeatureFlags.supportMiBlurLocation = true;
        try {
            Activity home = home();
            String location = RuntimeEnvironment.getApplication().getString(R.string.permgrouplab_location);
            Preference entry = homeEntry(home, p -> location.contentEquals(String.valueOf(p.getTitle())));
            assertNotNull(entry);
            entry.performClick();
            Intent listIntent = shadowOf(home).getNextStartedActivity();
            Activity list = Robolectric.buildActivity(Class.forName(listIntent.getComponent().getClassName()).asSubclass(Activity.class), listIntent).setup().get();
            // The fuzzy-location row is found by its permission_apps_editor_title_3 text in the
            // location list.
            View fuzzy = row(list.findViewById(R.id.oaid_app_settings_recycler_view), list.getString(R.string.permission_apps_editor_title_3));
            assertNotNull(fuzzy);
            assertFalse(PrivacyInitializer.isBlurLocationEnabled());
            fuzzy.performClick();
            // The switch is checked right after the click, with no idling in between, so turning
            // it on must take effect within the click.
            assertTrue(PrivacyInitializer.isBlurLocationEnabled());
        } finally {
            PermissionFeatureFlags.supportMiBlurLocation = supported;
        }
    }

    @Test
    public void anAppsOwnPageChangesOneOfItsPermissions() throws Exception {
        // Each call builds a new app page. Mapper requested both SMS and location, so both entries
        // must be there.
        Preference sms = appPageEntry(PKGS[0], PermissionManager.PERM_ID_READSMS);
        assertNotNull(sms);
        assertNotNull(appPageEntry(PKGS[0], PermissionManager.PERM_ID_LOCATION));
        sms.performClick();
        // The intent is read from the application's shadow, not from the page's.
        Intent modify = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        choose(modify, "permission_deny", PKGS[0], PermissionManager.PERM_ID_READSMS, 1);
    }

    @Test
    public void locationAllowedOnlyWhileInUseIsStoredAndShownSo() throws Exception {
        Preference location = appPageEntry(PKGS[1], PermissionManager.PERM_ID_LOCATION);
        location.performClick();
        Intent modify = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Choosing permission_foreground must store 6, and the modify screen's permission_prompt
        // switch must then be unchecked.
        PreferenceFragmentCompat choices = choose(modify, "permission_foreground", PKGS[1], PermissionManager.PERM_ID_LOCATION, 6);
        assertFalse(((TwoStatePreference) choices.findPreference("permission_prompt")).isChecked());
        String whileInUse = RuntimeEnvironment.getApplication().getString(R.string.app_permissions_editor_preference_description_res_4);
        // A newly built app page shows the while-in-use text as the location summary, so the
        // stored choice outlasts the modify screen.
        assertEquals(whileInUse, String.valueOf(appPageEntry(PKGS[1], PermissionManager.PERM_ID_LOCATION).getSummary()));
    }

    /** The other-permissions page, as the privacy home's entry opens it. */
    private static OtherPermissionsActivity otherPermissions() throws InterruptedException {
        Activity home = home();
        // The entry is matched by the component of its intent, not by its title.
        Preference entry = homeEntry(home, p -> p.getIntent() != null && p.getIntent().getComponent() != null
                && OtherPermissionsActivity.class.getName().equals(p.getIntent().getComponent().getClassName()));
        assertNotNull(entry);
        entry.performClick();
        return Robolectric.buildActivity(OtherPermissionsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void otherPermissionsEntryListsTheSecondPageGroups() throws Exception {
        OtherPermissionsActivity page = otherPermissions();
        PreferenceFragmentCompat list = preferences(page);
        String sms = RuntimeEnvironment.getApplication().getString(R.string.permission_utils_android_permission_group_sms);
        // The lock-screen entry's title is the name PermissionManager gives that permission id.
        String lockScreen = PermissionManager.getInstance(page).getPermissionForId(PermissionManager.PERM_ID_SHOW_WHEN_LOCKED).getName();
        Preference lockEntry = null;
        // Waits for the lock-screen entry. The SMS entry is checked only after that, once the page
        // has loaded.
        for (int i = 0; i < 200 && lockEntry == null; i++) {
            idle();
            lockEntry = find(list.getPreferenceScreen(), p -> lockScreen.contentEquals(String.valueOf(p.getTitle())));
        }
        assertNotNull(lockEntry);
        assertNotNull(find(list.getPreferenceScreen(), p -> sms.contentEquals(String.valueOf(p.getTitle()))));
        lockEntry.performClick();
        Intent apps = shadowOf(page).getNextStartedActivity();
        // The tap starts an app list for the lock-screen permission, whose id is passed as a long
        // extra; -1 would mean it was missing.
        assertEquals(PermissionManager.PERM_ID_SHOW_WHEN_LOCKED, apps.getLongExtra("extra_permission_id", -1));
    }

    /** The app list that the page's row of permId under the category titled category opens. */
    private static RecyclerView listUnder(Activity page, PreferenceFragmentCompat rows, String category, long permId) throws Exception {
        String label = PermissionManager.getInstance(page).getPermissionForId(permId).getName();
        Preference entry = null;
        for (int i = 0; i < 200 && entry == null; i++) {
            idle();
            // While the category has not loaded, the inner find returns null and the outer find
            // gets a null group and also returns null, so the loop tries again.
            entry = find((PreferenceGroup) find(rows.getPreferenceScreen(), p -> category.contentEquals(String.valueOf(p.getTitle()))),
                    p -> label.contentEquals(String.valueOf(p.getTitle())));
        }
        assertNotNull(entry);
        entry.performClick();
        Intent apps = shadowOf(page).getNextStartedActivity();
        assertEquals(PermissionAppsEditorActivity.class.getName(), apps.getComponent().getClassName());
        return Robolectric.buildActivity(PermissionAppsEditorActivity.class, apps).setup().get().findViewById(R.id.oaid_app_settings_recycler_view);
    }

    @Test
    public void theCalendarGroupListsTheCalendarAppsUnderItsTitleAndThePhoneGroupTheCallingApps() throws Exception {
        // Two extra apps with uids 10100 and 10101: Planner requests only READ_CALENDAR and Dialer
        // only CALL_PHONE.
        install("com.example.planner", "Planner", 10100, Manifest.permission.READ_CALENDAR);
        install("com.example.dialer", "Dialer", 10101, Manifest.permission.CALL_PHONE);
        OtherPermissionsActivity other = otherPermissions();
        PreferenceFragmentCompat page = preferences(other);
        RecyclerView calendarApps = listUnder(other, page, other.getString(R.string.permission_utils_android_permission_group_calendar), PermissionManager.PERM_ID_CALENDAR);
        // The calendar list has a row titled permission_text_map_app_op_title_res_ids_2, plus
        // Planner, and never Dialer.
        assertNotNull(row(calendarApps, other.getString(R.string.permission_text_map_app_op_title_res_ids_2)));
        assertNotNull(row(calendarApps, "Planner"));
        assertNull(row(calendarApps, "Dialer"));
        // Dialer does appear under the phone group's call-phone list.
        assertNotNull(row(listUnder(other, page, other.getString(R.string.permission_utils_android_permission_group_phone), PermissionManager.PERM_ID_CALLPHONE), "Dialer"));
    }

    @Test
    public void rootManagementListsTheAppsAndATapGrantsAfterTheConfirmationsAndTheListShowsIt() throws Exception {
        // Nothing in the app opens it; the system's settings name it by class.
        Application app = RuntimeEnvironment.getApplication();
        // The activity is built from an explicit component intent.
        RootManagementActivity root = Robolectric.buildActivity(RootManagementActivity.class,
                new Intent().setClassName(app, RootManagementActivity.class.getName())).setup().get();
        RecyclerView rows = root.findViewById(R.id.app_recyclerview);
        // The allowed group's header is the quantity text for a count of 1.
        String allowed = app.getResources().getQuantityString(R.plurals.auto_start_adapter_plural_text_2, 1, 1);
        assertNotNull(row(rows, LABELS[0]));
        // shows searches the whole RecyclerView tree, so before any grant no allowed header is
        // anywhere in the list.
        assertFalse(shows(rows, allowed));
        View walker = row(rows, LABELS[1]);
        assertNotNull(walker);
        walker.performClick();
        Intent apply = shadowOf(root).getNextStartedActivity();
        assertEquals(RootApplyActivity.class.getName(), apply.getComponent().getClassName());
        // The tapped app's package reaches the confirmation as extra_pkgname.
        assertEquals(PKGS[1], apply.getStringExtra("extra_pkgname"));
        // Five confirmations, each after its countdown, grant it.
        RootApplyActivity confirm = Robolectric.buildActivity(RootApplyActivity.class, apply).setup().get();
        // Each of the five rounds moves the main looper clock forward 6 seconds, so that step's
        // countdown ends before the action button is clicked.
        for (int step = 1; step <= 5; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            confirm.findViewById(R.id.root_apply_action_button).performClick();
        }
        assertTrue(confirm.isFinishing());
        PermissionManager manager = PermissionManager.getInstance(app);
        PackageInfo info = app.getPackageManager().getPackageInfo(PKGS[1], 0);
        // The grant is stored asynchronously; this polls until the root permission reads 3 for
        // Walker.
        for (int i = 0; i < 200 && manager.getApplicationPermission(PermissionManager.PERM_ID_ROOT, UserHandle.myUserId(), info) != 3; i++) {
            idle();
        }
        assertEquals(3, manager.getApplicationPermission(PermissionManager.PERM_ID_ROOT, UserHandle.myUserId(), info));
        // The confirmation's result reloads the list: the app moves up into the allowed group.
        shadowOf(root).receiveResult(apply, Activity.RESULT_OK, null);
        assertNotNull(row(rows, allowed));
        // Walker's adapter position must now be lower than Mapper's, which means Walker is listed
        // above Mapper.
        assertTrue(rows.getChildAdapterPosition(row(rows, LABELS[1])) < rows.getChildAdapterPosition(row(rows, LABELS[0])));
    }
}
