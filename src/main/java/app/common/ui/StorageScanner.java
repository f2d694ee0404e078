/*
 * Queries the media store's external volume once per category and sums the size column of matching
 * rows into a StorageSizeBean. Each public scan method only picks a selection and a StorageRules
 * set, and the shared scan does the rest. That scan skips null paths and paths under an excluded
 * prefix; for every other row it adds the lower-cased path to the set and the row size to the
 * total. One instance per process is kept, built from the application context.
 */
package app.common.ui;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import app.storage.scan2.StorageRules;

import com.miui.optimizecenter.storage.model.StorageSizeBean;

import java.util.Locale;
import java.util.Set;

/**
 * Sizes each media type of the shared storage from the media store, and records the files found
 * in StorageRules so that the public file scan leaves them out. Files under the given package
 * paths are counted with their apps, not here.
 */
public class StorageScanner {
    private static final String TAG = "StorageTypeScanner";
    private static StorageScanner instance;
    private final Context context;

    private StorageScanner(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized StorageScanner getInstance(Context context) {
        if (instance == null) {
            instance = new StorageScanner(context);
        }
        return instance;
    }

    public StorageSizeBean scanPicture(Set paths) {
        // The set is raw (Set), so its element type is not checked when it reaches scan as
        // Set<String>.
        return scan(MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, null, paths, StorageRules.imageFiles);
    }

    public StorageSizeBean scanAudio(Set paths) {
        return scan(MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO, null, paths, StorageRules.audioFiles);
    }

    public StorageSizeBean scanVideo(Set paths) {
        return scan(MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, null, paths, StorageRules.videoFiles);
    }

    public StorageSizeBean scanApk(Set paths) {
        // APKs are matched by file-name suffix instead of media type; SQLite LIKE ignores ASCII
        // case, so ".APK" names match too.
        return scan(MediaStore.Files.FileColumns.DATA + " LIKE ?", new String[]{"%.apk"}, paths, StorageRules.apkFiles);
    }

    public StorageSizeBean scanDoc(Set paths) {
        return scan(MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_DOCUMENT, null, paths, StorageRules.docFiles);
    }

    private StorageSizeBean scan(String selection, String[] args, Set<String> paths, Set records) {
        // The bean starts at zero, so an empty or failed query returns a zero total rather than
        // null.
        StorageSizeBean bean = new StorageSizeBean(0, 0);
        String[] projection = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE};
        // try-with-resources closes the cursor; a null cursor is skipped by the loop test and
        // needs no closing.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL), projection, selection, args, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null || isUnder(path, paths)) {
                    continue;
                }
                // Locale.US keeps the stored key independent of the device language; the set is
                // only added to here, never cleared, so entries pile up across scans.
                records.add(path.toLowerCase(Locale.US));
                bean.setTotal(bean.getTotal() + cursor.getLong(1));
            }
        } catch (Exception e) {
            // A failure ends the scan with whatever total was reached so far, not necessarily
            // zero.
            Log.e(TAG, "scan " + selection, e);
        }
        return bean;
    }

    private static boolean isUnder(String path, Set<String> paths) {
        for (String p : paths) {
            // A case-sensitive prefix test on the raw path: the first match ends the search, and
            // an empty set excludes nothing.
            if (path.startsWith(p)) {
                return true;
            }
        }
        return false;
    }
}
