/*
 * Places a BehaviorWidget through Robolectric's widget manager, backed by a fake record provider
 * with three rows for today and the two apps those rows name. It waits for the widget's update to
 * reach its views, which happens off the main thread. It then checks the permission title, the
 * apps line, the count line and where the widget's click leads. Camera uses total 2 + 3 = 5
 * against 1 for location, so camera is expected as the top permission with a count of 5.
 */
package com.miui.permcenter.privacymanager.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.miui.permcenter.privacycenter.usage.PermissionUsageRecordActivity;
import com.miui.permission.PermissionContract;
import com.miui.permission.PermissionManager;
import com.miui.securitycenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The usage widget: placed on the home screen, it shows today's most used permission and opens the usage history. */
@RunWith(RobolectricTestRunner.class)
public class BehaviorWidgetTest {
    /** The system's record provider: today the camera twice by Lens and three times by Scan, location once by Lens. */
    public static class Records extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Fills only package, permission, end time and count, and sets every other column to 0.
         * The end time is the current minute, so each row counts as today.
         */
        private static Object[] row(String[] projection, String pkg, long permId, int count) {
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case "pkgName": row[i] = pkg; break;
                    case "permissionId": row[i] = permId; break;
                    case "endTime": row[i] = now; break;
                    case "count": row[i] = count; break;
                    default: row[i] = 0;
                }
            }
            return row;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query gets the same three rows, whatever its selection or sort order.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(row(projection, "com.example.lens", PermissionManager.PERM_ID_VIDEO_RECORDER, 2));
            cursor.addRow(row(projection, "com.example.lens", PermissionManager.PERM_ID_LOCATION, 1));
            cursor.addRow(row(projection, "com.example.scan", PermissionManager.PERM_ID_VIDEO_RECORDER, 3));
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

    /**
     * Only package and label are set, enough for the widget to name "Lens" and "Scan".
     */
    private static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void placedWidgetShowsTodaysMostUsedPermissionAndOpensTheHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Records.class, PermissionContract.AUTHORITY);
        install("com.example.lens", "Lens");
        install("com.example.scan", "Scan");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Creates the widget with the given layout. Its views are filled by the widget's own
        // update.
        int id = widgets.createWidget(BehaviorWidget.class, R.layout.behavior_widget_utils_remote_views_2);
        View view = widgets.getViewFor(id);
        // The update is applied on a background thread, the texts first and the click last: wait for the click.
        for (int i = 0; i < 200 && !view.findViewById(R.id.behavior_widget_utils_remote_views_on_click_pending_intent).hasOnClickListeners(); i++) {
            // Each round sleeps, drains the main looper, then fetches the view again so it
            // reflects the latest update. The wait stops after 200 rounds, about two seconds.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            view = widgets.getViewFor(id);
        }
        String title = ((TextView) view.findViewById(R.id.behavior_widget_utils_remote_views_text_view_text_3)).getText().toString();
        // The camera permission's text is expected because camera has 5 uses, more than location's
        // 1.
        assertEquals(app.getString(R.string.permission_text_map_perm_id_video_recorder), title);
        String apps = ((TextView) view.findViewById(R.id.behavior_widget_utils_remote_views_text_view_text)).getText().toString();
        // The apps line is expected to use the plural form for 2, formatted with "Lens" and 2.
        assertEquals(app.getResources().getQuantityString(R.plurals.behavior_widget_utils_label, 2, "Lens", 2), apps);
        String count = ((TextView) view.findViewById(R.id.behavior_widget_utils_remote_views_text_view_text_2)).getText().toString();
        // 5 is camera's total today, 2 by Lens plus 3 by Scan.
        assertEquals(app.getResources().getQuantityString(R.plurals.behavior_widget_utils_count_span, 5, 5), count);

        view.findViewById(R.id.behavior_widget_utils_remote_views_on_click_pending_intent).performClick();
        // The widget's pending intent starts from the application, so its launch is recorded on
        // the application's shadow.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertTrue(opened != null);
        // The intent resolves to an activity entry whose target activity is
        // PermissionUsageRecordActivity, so targetActivity is compared rather than the resolved
        // name.
        assertEquals(PermissionUsageRecordActivity.class.getName(),
                app.getPackageManager().resolveActivity(opened, 0).activityInfo.targetActivity);
    }
}
