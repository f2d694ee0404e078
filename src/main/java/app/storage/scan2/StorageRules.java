/*
 * Holds shared static state for storage scans: sets of lowercased file paths grouped by type, a
 * set of lowercased Android directories that scans skip, a per-type enabled flag, and total and
 * used storage sizes. init should run first, because it fills the directory set, marks every type
 * disabled and reads the sizes. Lookups lowercase the queried path with Locale.US, so they only
 * match entries stored in lowercase. clearRecords empties the file sets but keeps the directory
 * set, and a single-thread executor is exposed for queued work.
 */
package app.storage.scan2;

import android.os.Environment;
import android.util.Log;

import com.miui.optimizecenter.storage.AppSystemDataManager;
import com.miui.securitycenter.Application;

import app.common.SizeFormatter;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class StorageRules {
    public static final Set imageFiles = new HashSet();
    public static final Set audioFiles = new HashSet();
    public static final Set videoFiles = new HashSet();
    public static final Set apkFiles = new HashSet();
    public static final Set docFiles = new HashSet();
    public static final Set androidDirSet = new HashSet();
    /**
     * typeFileSets and typeNames line up by index, and the last entry of each (androidDirSet,
     * CUSTOM_RULE) is skipped by loops that stop at length - 1, so new types must go before it.
     */
    public static Set[] typeFileSets = {imageFiles, audioFiles, videoFiles, apkFiles, docFiles, androidDirSet};
    public static String[] typeNames = {"IMAGE", "AUDIO", "VIDEO", "APK", "DOC", "CUSTOM_RULE"};
    /**
     * Maps type name to a Boolean; while the map is empty, allTypesEnabled reports true because no
     * false value exists.
     */
    private static final Map typeEnabled = new HashMap();
    public static long totalSize;
    public static long usedSize;
    /**
     * Built once at class load from the external storage root; init lowercases these four paths
     * into androidDirSet.
     */
    private static String[] androidDirPaths = {Environment.getExternalStorageDirectory().getPath() + File.separator + "Android" + File.separator + "data", Environment.getExternalStorageDirectory().getPath() + File.separator + "Android" + File.separator + "media", Environment.getExternalStorageDirectory().getPath() + File.separator + "Android" + File.separator + "obb", Environment.getExternalStorageDirectory().getPath() + File.separator + "ramdump"};
    /**
     * One worker thread, so submitted tasks run one at a time in submission order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void clearRecords() {
        int i = 0;
        int total = 0;
        // the last set (Android directories) is kept
        while (true) {
            Set[] setArr = typeFileSets;
            // Sizes are summed before each clear so the log reports how many entries were dropped;
            // for example, 3 image paths and 2 doc paths log "clean data 5".
            if (i < setArr.length - 1) {
                total += setArr[i].size();
                typeFileSets[i].clear();
                i++;
            } else {
                Log.i("RecordHelper", "clean data " + total);
                return;
            }
        }
    }

    public static boolean isInKnownType(String absolutePath) {
        String path = absolutePath.toLowerCase(Locale.US);
        // androidDirSet is not consulted here, so an Android directory path alone never counts as
        // a known type.
        return imageFiles.contains(path) || docFiles.contains(path) || audioFiles.contains(path) || videoFiles.contains(path) || apkFiles.contains(path);
    }

    public static boolean isAndroidDir(String absolutePath) {
        return androidDirSet.contains(absolutePath.toLowerCase(Locale.US));
    }

    public static boolean allTypesEnabled() {
        // The false literal autoboxes to Boolean.FALSE, so this is true only when no type is still
        // marked false.
        return !typeEnabled.containsValue(false);
    }

    public static void enableType(String typeName) {
        typeEnabled.put(typeName, true);
    }

    public static void resetTypeStates() {
        // CUSTOM_RULE is left untouched
        for (int i = 0; i < typeNames.length - 1; i++) {
            // Only the five file types go back to false.
            typeEnabled.put(typeNames[i], false);
        }
    }

    public static void init() {
        Application context = Application.getInstance();
        // Adding to a set makes repeated init calls harmless for duplicates.
        for (String path : androidDirPaths) {
            androidDirSet.add(path.toLowerCase(Locale.US));
        }
        // CUSTOM_RULE is set false here as well, and resetTypeStates never resets it afterwards.
        for (String name : typeNames) {
            typeEnabled.put(name, false);
        }
        AppSystemDataManager am = AppSystemDataManager.getInstance(context);
        totalSize = am.getTotalSize();
        // Used space is total minus free; for example, 64 GB total with 20 GB free gives 44 GB.
        usedSize = totalSize - am.getFreeSize();
        Log.i("RecordHelper", "-->description=" + "SDCARD" + ",totalSize=" + SizeFormatter.formatSize(context, totalSize) + ",usedSize=" + SizeFormatter.formatSize(context, usedSize));
    }
}
