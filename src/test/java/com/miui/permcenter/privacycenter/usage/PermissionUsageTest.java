/*
 * Runs the privacy usage pages against Records, a fake provider registered under
 * PermissionContract.AUTHORITY, and against packages placed in the shadow package manager by
 * install. Hooks rebuild the PermissionManager and PrivacyMonitorManager singletons and reset
 * Records' static settings around every test, so no state carries over. Each test opens the
 * records list, the home page's recent-behaviour entry or an app's detail page. firstUsageRow then
 * waits for the worker-thread load to produce an AppUsageItem row. Tests finally check clicks,
 * titles, visibility and scrolling.
 */
package com.miui.permcenter.privacycenter.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.AppContextHolder;
import com.miui.permission.PermissionContract;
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.privacy.usage.AppUsageItem;
import app.privacy.usage.UsageAdapter;
import app.privacy.usage.UsagePolicy;
import safety.monitor.PrivacyMonitorManager;

/** Privacy usage: the records page lists the apps' recent permission use, and a row opens that app's usage page. */
@RunWith(RobolectricTestRunner.class)
public class PermissionUsageTest {
    /**
     * First provider row's package. setUp installs it with label "CamApp", which the detail page
     * is expected to show as its title.
     */
    private static final String PKG = "com.example.camapp";

    /** The system's permission record provider (com.lbe.security.miui): one camera use of PKG a minute ago. */
    public static class Records extends ContentProvider {
        /** Further apps with one use each, an hour apart: com.example.app1, com.example.app2, ... */
        static int moreApps;
        /** The op and permission of the uses: a camera use unless a test sets another. */
        static int op = 26;
        /**
         * Robolectric creates the provider instance itself, so these settings are static. Tests
         * set them before building a page, and dropMoreApps restores them afterwards.
         */
        static long permissionId = PermissionManager.PERM_ID_VIDEO_RECORDER;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor has exactly the requested columns, and any column not named in the switch
            // gets 0.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only a query whose sort order contains "OFFSET 0" gets rows. Every other query gets
            // an empty cursor, so all records arrive in that one result.
            if (sortOrder.contains("OFFSET 0")) {
                // Minute precision in the default time zone, one minute before the query runs.
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(System.currentTimeMillis() - 60_000));
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case "pkgName": row[i] = PKG; break;
                        // The text "null" is stored here, not a Java null.
                        case "calleePkg": row[i] = "null"; break;
                        case "op": row[i] = op; break;
                        case "permissionId": row[i] = permissionId; break;
                        case "startTime": case "endTime": row[i] = time; break;
                        case "count": row[i] = 1; break;
                        case "_id": row[i] = "1"; break;
                        default: row[i] = 0;
                    }
                }
                cursor.addRow(row);
                // Each extra row copies the first row's op, permission and count, and replaces
                // only package, times and id. App n is used n hours ago with id n + 1. For
                // example, app3 gets "4" three hours back, so ids stay unique and with 30 apps the
                // rows span up to 30 hours.
                for (int n = 1; n <= moreApps; n++) {
                    Object[] more = row.clone();
                    String at = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(System.currentTimeMillis() - n * 3_600_000L));
                    for (int i = 0; i < projection.length; i++) {
                        if ("pkgName".equals(projection[i])) more[i] = "com.example.app" + n;
                        if ("startTime".equals(projection[i]) || "endTime".equals(projection[i])) more[i] = at;
                        if ("_id".equals(projection[i])) more[i] = String.valueOf(n + 1);
                    }
                    cursor.addRow(more);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** PermissionManager is a singleton holding the first test's application. */
    @Before
    @After
    public void clearPermissionManager() throws Exception {
        // Runs before and after every test. It nulls the private static sInstance by reflection so
        // the next getInstance builds a manager on the current test's application. It depends on
        // that exact field name.
        Field instance = PermissionManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * The privacy monitor that answers "in use now" lives in the remote process, which marks itself
     * with AppContextHolder's flag; here it is built the way that process builds it.
     */
    @Before
    public void startMonitor() {
        // The finally block turns the flag off even if getInstance throws, so the activities built
        // later in the test do not see it.
        AppContextHolder.setWithoutAutoDensity(true);
        try {
            PrivacyMonitorManager.getInstance(RuntimeEnvironment.getApplication());
        } finally {
            AppContextHolder.setWithoutAutoDensity(false);
        }
    }

    @After
    public void dropMonitor() throws Exception {
        // Nulls the private static "instance" so the next test's startMonitor builds a fresh
        // monitor instead of reusing one bound to an old application.
        Field instance = PrivacyMonitorManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void dropMoreApps() {
        // Static fields can outlive the test instance. Without this reset, 30 extra apps or
        // another op set by one test could leak into the next.
        Records.moreApps = 0;
        Records.op = 26;
        Records.permissionId = PermissionManager.PERM_ID_VIDEO_RECORDER;
    }

    /**
     * Gives the package a uid, target SDK 34 and a label. It also adds a launcher activity pkg +
     * ".Main" that resolves only for a MAIN/LAUNCHER intent limited to pkg. Callers pass distinct
     * uids: 10077 for PKG and 10101 to 10130 for the extra apps.
     */
    private static void install(String pkg, String label, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.applicationInfo.targetSdkVersion = 34;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        ri.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), ri);
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // A set-up device: the privacy centre provider then loads no CTA apps.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        // Must happen before any activity is built, so that every page's record query reaches
        // Records.
        Robolectric.setupContentProvider(Records.class, PermissionContract.AUTHORITY);
        install(PKG, "CamApp", 10077);
    }

    /** The first usage row of the list once it is shown, laid out. */
    private static RecyclerView.ViewHolder firstUsageRow(RecyclerView list) throws InterruptedException {
        // The records load on a worker thread; a busy machine can take many seconds.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            // Each round drains main-thread posts so that results handed over from the worker
            // reach the adapter.
            shadowOf(Looper.getMainLooper()).idle();
            UsageAdapter adapter = (UsageAdapter) list.getAdapter();
            for (int p = 0; p < adapter.getItemCount(); p++) {
                // Only AppUsageItem entries count as usage rows; items of other types are skipped.
                if (adapter.getItem(p) instanceof AppUsageItem) {
                    // Scrolling to p and then measuring and laying out at 1080x1920 makes the list
                    // attach a holder for p. Before a layout, findViewHolderForAdapterPosition
                    // finds nothing.
                    list.scrollToPosition(p);
                    list.measure(1080, 1920);
                    list.layout(0, 0, 1080, 1920);
                    RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(p);
                    if (row != null) return row;
                }
            }
            Thread.sleep(10);
        }
        // Gives up after 30 seconds; every caller turns the null into a failure with
        // assertNotNull.
        return null;
    }

    @Test
    public void recordsPageListsTheCameraUseAndItsRowOpensTheAppsUsage() throws Exception {
        // setup() takes the activity through create, start, resume and visible, which begins the
        // record load.
        Activity records = Robolectric.buildActivity(PermissionUsageRecordActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.permission_usage_record_recycler_view);
        RecyclerView.ViewHolder row = firstUsageRow(list);
        assertNotNull(row);
        assertEquals(View.VISIBLE, list.getVisibility());
        row.itemView.performClick();
        // Returns the first recorded launch and removes it.
        Intent detail = shadowOf(records).getNextStartedActivity();
        assertEquals(AppPermissionUsageActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(PKG, detail.getStringExtra(Intent.EXTRA_PACKAGE_NAME));
    }

    @Test
    public void homesRecentUseOpensTheHistoryOfSeveralAppsAndItScrollsToTheEnd() throws Exception {
        // Thirty extra apps plus PKG's row give 31 records, each installed with its own uid and
        // label.
        Records.moreApps = 30;
        for (int n = 1; n <= Records.moreApps; n++) {
            install("com.example.app" + n, "App " + n, 10100 + n);
        }
        Application app = RuntimeEnvironment.getApplication();
        com.miui.permcenter.privacycenter.PrivacySafetyActivity home = Robolectric.buildActivity(
                com.miui.permcenter.privacycenter.PrivacySafetyActivity.class,
                new Intent("miui.intent.action.PRIVACY_SETTINGS").setPackage(app.getPackageName())).setup().get();
        // The home page's preferences are shown in the androidx.preference recycler view.
        RecyclerView homeList = home.findViewById(androidx.preference.R.id.recycler_view);
        View recent = null;
        for (int i = 0; i < 100 && recent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // A 100000-pixel-tall layout gives every preference a child view, so the
            // recent-behaviour entry is found wherever it sits.
            homeList.measure(1080, 100000);
            homeList.layout(0, 0, 1080, 100000);
            for (int c = 0; c < homeList.getChildCount(); c++) {
                RecyclerView.ViewHolder h = homeList.getChildViewHolder(homeList.getChildAt(c));
                // A row matches only if it is a preference row with a click listener already set
                // and its adapter item is a RecentBehaviorPreference. This avoids clicking before
                // the row is wired up.
                if (h instanceof androidx.preference.PreferenceViewHolder && h.itemView.hasOnClickListeners()
                        && ((androidx.preference.PreferenceGroupAdapter) homeList.getAdapter()).getItem(h.getBindingAdapterPosition())
                        instanceof com.miui.permcenter.privacycenter.ui.RecentBehaviorPreference) {
                    recent = h.itemView;
                }
            }
            Thread.sleep(10);
        }
        assertNotNull(recent);
        recent.performClick();
        Intent history = shadowOf(home).getNextStartedActivity();
        // Robolectric does not start the recorded intent, so it is handed to a new records
        // activity by hand.
        Activity records = Robolectric.buildActivity(PermissionUsageRecordActivity.class, history).setup().get();
        RecyclerView list = records.findViewById(R.id.permission_usage_record_recycler_view);
        assertNotNull(firstUsageRow(list));
        UsageAdapter adapter = (UsageAdapter) list.getAdapter();
        // With 31 records, more than 30 items means the list holds every extra app, not a cut-down
        // subset.
        assertTrue(adapter.getItemCount() > Records.moreApps);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // Rows are rows, not screens: several show at once.
        assertTrue(list.getChildCount() > 3);
        // Scrolls 400 pixels at a time, at most 200 steps or 80000 pixels, and idles after each
        // step so posted work runs. The loop stops as soon as the list can no longer move down.
        for (int step = 0; step < 200 && list.canScrollVertically(1); step++) {
            list.scrollBy(0, 400);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(!list.canScrollVertically(1));
        // The last position has a holder only if its row is attached, which shows the scroll
        // really reached the end.
        RecyclerView.ViewHolder last = list.findViewHolderForAdapterPosition(adapter.getItemCount() - 1);
        assertNotNull(last);
        // Under 640 pixels, a third of the 1920-pixel height.
        assertTrue(last.itemView.getHeight() < 1920 / 3);
    }

    @Test
    public void appPrivacyDetailShowsTheAppsCameraUse() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package and user extras tell the detail page which app to show, here PKG for user 0.
        Intent intent = new Intent("miui.intent.action.APP_PRIVACY_DETAIL").setPackage(app.getPackageName())
                .putExtra("privacy_pkg_info", PKG).putExtra("privacy_userid", 0);
        Activity detail = Robolectric.buildActivity(AppPermissionUsageActivity.class, intent).setup().get();
        // Comes from the label given to PKG in setUp.
        assertEquals("CamApp", detail.getTitle().toString());
        RecyclerView list = detail.findViewById(R.id.usage_list);
        RecyclerView.ViewHolder row = firstUsageRow(list);
        assertNotNull(row);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void aScopedStorageAppsPhotoReadIsNamedAsPhotosNotAsGenericContent() throws Exception {
        // Set before the page is built, so its load sees the new op and permission in every row.
        Records.op = 85;
        Records.permissionId = PermissionManager.PERM_ID_EXTERNAL_STORAGE;
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("miui.intent.action.APP_PRIVACY_DETAIL").setPackage(app.getPackageName())
                .putExtra("privacy_pkg_info", PKG).putExtra("privacy_userid", 0);
        Activity detail = Robolectric.buildActivity(AppPermissionUsageActivity.class, intent).setup().get();
        RecyclerView list = detail.findViewById(R.id.usage_list);
        RecyclerView.ViewHolder row = firstUsageRow(list);
        assertNotNull(row);
        // The usage item is read back from the adapter at the row's binding position. The expected
        // name comes from UsagePolicy for op 85.
        AppUsageItem use = (AppUsageItem) ((UsageAdapter) list.getAdapter()).getItem(row.getBindingAdapterPosition());
        assertEquals(UsagePolicy.instance.getOpName(85, app), use.getPermissionName());
    }

    @Test
    public void aTerminalAppOpenedWithoutATitleIsNamedByItsKey() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("miui.intent.action.APP_PRIVACY_DETAIL").setPackage(app.getPackageName())
                .putExtra("privacy_pkg_info", PKG).putExtra("privacy_userid", 0).putExtra("IS_TERMINAL", true);
        Activity detail = Robolectric.buildActivity(AppPermissionUsageActivity.class, intent).setup().get();
        // Although PKG is installed with label "CamApp", the IS_TERMINAL extra makes the title the
        // package key itself.
        assertEquals(PKG, detail.getTitle().toString());
    }

    @Test
    public void detailWithoutAKnownPackageCloses() {
        Application app = RuntimeEnvironment.getApplication();
        Intent none = new Intent("miui.intent.action.APP_PRIVACY_DETAIL").setPackage(app.getPackageName());
        // (create only: a page that finishes in onCreate is never started.)
        assertTrue(Robolectric.buildActivity(AppPermissionUsageActivity.class, none).create().get().isFinishing());
        // Same intent, now naming a package that install never registered.
        Intent unknown = new Intent(none).putExtra("privacy_pkg_info", "com.example.gone");
        assertTrue(Robolectric.buildActivity(AppPermissionUsageActivity.class, unknown).create().get().isFinishing());
    }

    @Test
    public void withRecordingOffTheRecordsPageOffersToTurnItOn() throws Exception {
        // Acts on the manager built for this test's application, before the records page is
        // created.
        PermissionManager.getInstance(RuntimeEnvironment.getApplication()).setAppBehaviorRecordEnable(false);
        Activity records = Robolectric.buildActivity(PermissionUsageRecordActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.permission_usage_record_recycler_view);
        View closed = records.findViewById(R.id.permission_usage_record_close_view);
        assertEquals(View.VISIBLE, closed.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // Clicking the title turns recording back on. The checks then confirm the manager's flag,
        // that the closed view is hidden, and that rows load.
        records.findViewById(R.id.detail_panel_title_view).performClick();
        assertTrue(PermissionManager.getInstance(RuntimeEnvironment.getApplication()).isAppBehaviorRecordEnable());
        assertEquals(View.GONE, closed.getVisibility());
        assertNotNull(firstUsageRow(list));
    }
}
