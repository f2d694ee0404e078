/*
 * Opens StorageActivity by its component name and checks its category rows, the app list and the
 * system data page. Sizes come from three sources set up per test. The first is the shadowed
 * storage stats service, with per-user external stats and per-package stats. The second is a
 * content provider registered under the media store authority. The third is the packages installed
 * in the shadow package manager. Pictures total 2 * PICTURE and videos 5 * PICTURE in both the
 * stats and the media rows, so the expected text holds whichever source the screen reads.
 */
package com.miui.optimizecenter.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.usage.ExternalStorageStats;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.SizeFormatter;

import com.miui.securitycenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStorageStatsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * The storage screen, opened by its component as other apps open it: the sizes by category, and
 * the rows that open the app list and the system data page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StorageTest.DeviceStorageStats.class)
public class StorageTest {
    /**
     * Base unit for the test sizes; every image and video size is a multiple of it.
     */
    private static final long PICTURE = 3_000_000L;

    /** The device's storage stats service also measures the user's files, which the host's lacks. */
    @Implements(StorageStatsManager.class)
    public static class DeviceStorageStats extends ShadowStorageStatsManager {
        @Implementation
        protected ExternalStorageStats queryExternalStatsForUser(UUID storageUuid, UserHandle user) {
            // Totals 11 * PICTURE, that is 33,000,000 bytes, of which 2 * PICTURE are images and 5
            // * PICTURE are videos.
            ExternalStorageStats stats = new ExternalStorageStats();
            stats.totalBytes = 11 * PICTURE;
            stats.imageBytes = 2 * PICTURE;
            stats.videoBytes = 5 * PICTURE;
            return stats;
        }
    }

    /** The device's media store: two pictures and a video. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Columns come from the caller's projection, and each row holds a path and then a
            // size. A query must therefore ask for exactly two columns in that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The media type is read from the end of the selection. Any other selection, or none,
            // returns an empty cursor.
            if (selection != null && selection.endsWith("=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)) {
                // Two images of PICTURE each add up to the 2 * PICTURE the stats service reports.
                cursor.addRow(new Object[]{"/storage/emulated/0/DCIM/a.jpg", PICTURE});
                cursor.addRow(new Object[]{"/storage/emulated/0/DCIM/b.jpg", PICTURE});
            } else if (selection != null && selection.endsWith("=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)) {
                // One video of 5 * PICTURE matches the stats service's video bytes.
                cursor.addRow(new Object[]{"/storage/emulated/0/DCIM/c.mp4", 5 * PICTURE});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query is used; the other provider methods report nothing.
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
     * Installs an app with its label on the default volume and gives it stats of 40 MB code and 10
     * MB data.
     */
    private static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        // Taking Math.abs of hashCode % 1000 keeps the offset between 0 and 999 even for a
        // negative hash, so the uid falls between 10000 and 10999.
        info.applicationInfo.uid = 10000 + Math.abs(pkg.hashCode() % 1000);
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.storageUuid = StorageManager.UUID_DEFAULT;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        deviceStats(pkg, 40_000_000L, 10_000_000L);
    }

    /** What the device's storage stats service reports for a package (or, with "", the user). */
    private static void deviceStats(String pkg, long code, long data) {
        // Stats are keyed by volume, package and the current user.
        StorageStats stats = new StorageStats();
        stats.codeBytes = code;
        stats.dataBytes = data;
        // Cache is set to a tenth of data, so 10_000_000 data gives 1_000_000 cache.
        stats.cacheBytes = data / 10;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageStatsManager.class))
                .addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), stats);
    }

    @Test
    public void showsStorageByCategoryAndOpensItsPages() throws Exception {
        // Registers the provider under MediaStore.AUTHORITY so that media queries reach it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // The user's own stats: 2 GB code, 3 GB data, and so 300 MB cache.
        deviceStats("", 2_000_000_000L, 3_000_000_000L);
        install("com.example.music", "Music");
        install("com.example.maps", "Maps");
        // A plain Activity, built but never set up, serves only to reach the package manager for
        // the check below.
        Activity activity = Robolectric.buildActivity(Activity.class,
                new Intent().setClassName("com.miui.securitycenter", "com.miui.optimizecenter.storage.StorageActivity"))
                .get();
        // as another app opens the screen: by its component, which the manifest exports
        Intent open = new Intent().setClassName("com.miui.securitycenter", "com.miui.optimizecenter.storage.StorageActivity");
        // Resolving by component goes through the manifest, so the test fails if StorageActivity
        // is not declared there.
        assertEquals(StorageActivity.class.getName(), activity.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        // Built with the same intent that another app would send.
        StorageActivity storage = Robolectric.buildActivity(StorageActivity.class, open).setup().get();
        View screen = storage.getWindow().getDecorView();

        // Expected row texts are formatted by the same SizeFormatter with the screen as context,
        // so units and locale match.
        String pictures = SizeFormatter.formatSize(storage, 2 * PICTURE);
        String videos = SizeFormatter.formatSize(storage, 5 * PICTURE);
        // The sizes arrive after background work, so the test polls both rows until they show the
        // expected text.
        waitFor(() -> rowText(screen, storage.getString(R.string.storage_category_image)).equals(pictures)
                && rowText(screen, storage.getString(R.string.storage_category_video)).equals(videos));
        TextView button = storage.findViewById(R.id.clean);
        // The clean button's text is empty until it is filled, and the test waits for it before
        // clicking any row.
        waitFor(() -> button.getText().length() > 0);

        // the apps row opens the app list, which lists the installed apps
        row(screen, storage.getString(R.string.storage_category_applications)).performClick();
        // The click records the started intent instead of launching it, and the next activity is
        // built from that intent.
        Intent apps = shadowOf(storage).getNextStartedActivity();
        assertEquals(AppStorageListActivity.class.getName(), apps.getComponent().getClassName());
        AppStorageListActivity list = Robolectric.buildActivity(AppStorageListActivity.class, apps).setup().get();
        RecyclerView recycler = list.findViewById(R.id.recyclerview);
        // Waits until the adapter holds at least the two installed apps.
        waitFor(() -> recycler.getAdapter().getItemCount() >= 2);
        // and shows them: the list takes the screen's height
        View window = list.getWindow().getDecorView();
        // Robolectric does not lay out views by itself. Measuring and laying out the window at
        // 1080 by 1920 makes the RecyclerView bind rows whose labels can then be read.
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        // The texts of the list are the failure message, so a missing label shows what was listed
        // instead.
        assertTrue(texts(recycler).toString(), texts(recycler).contains("Music") && texts(recycler).contains("Maps"));

        // the system data row opens the system data page, which shows its sizes
        row(screen, storage.getString(R.string.storage_category_system_data)).performClick();
        Intent system = shadowOf(storage).getNextStartedActivity();
        // The system data row must start SystemStorageDataActivity, which is then built from that
        // intent.
        assertEquals(SystemStorageDataActivity.class.getName(), system.getComponent().getClassName());
        SystemStorageDataActivity data = Robolectric.buildActivity(SystemStorageDataActivity.class, system).setup().get();
        // Only checks that the used size is not empty.
        String used = ((TextView) data.findViewById(R.id.storage_data_system_used_view)).getText().toString();
        assertTrue(used, used.length() > 0);
    }

    /**
     * Returns the parent of the label's TextView, taken as the row. If the label is absent, it
     * fails with every text on the screen.
     */
    private static View row(View root, String label) {
        View found = findText(root, label);
        assertNotNull("no row " + label + " in " + texts(root), found);
        return (View) found.getParent();
    }

    /** The size that the category's row shows. */
    private static String rowText(View root, String label) {
        // The last child of the row is taken as its size text.
        ViewGroup row = (ViewGroup) row(root, label);
        return ((TextView) row.getChildAt(row.getChildCount() - 1)).getText().toString();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the string, or null.
     * contentEquals compares against a CharSequence, so spanned text matches too.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Collects every TextView's text depth first. String.valueOf turns a null text into "null"
     * instead of throwing.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Sleeps before each looper idle, up to 500 times at 10 ms, about 5 s, then asserts the
     * condition.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
