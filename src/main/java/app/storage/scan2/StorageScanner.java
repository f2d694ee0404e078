/*
 * Walks directory trees to total file sizes. scanFiles handles one level, adding the lengths of
 * files the FileFilter keeps and queuing subdirectories it keeps; sizeOfPath and countFiles drain
 * that queue breadth-first. computeRuleSizes sizes each key's path list, counting every path once
 * across keys, and reports through a ScanListener between onStart and onFinish. listPublicFiles
 * walks external storage, skipping Android directories and files in known-type sets, and collects
 * the remaining files into the listener's target list.
 */
package app.storage.scan2;

import G5.PathRecordStore;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.common.collect.ImmutableMap;
import com.miui.common.utils.SecurityLog;
import com.miui.optimizecenter.storage.model.PublicFileModel;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class StorageScanner {
    private static StorageScanner instance;
    /**
     * Reset at the start of listPublicFiles, then raised once per counted file.
     */
    private long publicFileCount;

    /**
     * Excluding a file drops only its size; excluding a directory drops its whole subtree, since
     * it is never queued.
     */
    interface FileFilter {
        boolean isExcludedDir(String path);

        boolean isExcludedFile(File file);
    }

    public interface PublicScanListener {
        List getTargets();

        void onResult(List<PublicFileModel> files, long totalSize);
    }

    public interface ScanListener2 {
        void onFinish();

        void onStart();
    }

    /**
     * A null or empty array yields 0, and entries that are neither file nor directory are ignored;
     * isExcludedFile runs once per file, which countFiles' filter relies on for its side effects.
     */
    private long scanFiles(File[] files, LinkedList list, FileFilter filter) {
        long size = 0;
        if (files != null && files.length != 0) {
            for (File f : files) {
                if (f.isFile()) {
                    if (!filter.isExcludedFile(f)) {
                        size += f.length();
                    }
                } else if (f.isDirectory() && !filter.isExcludedDir(f.getAbsolutePath())) {
                    list.add(f);
                }
            }
        }
        return size;
    }

    private StorageScanner() {
    }

    public static StorageScanner getInstance() {
        if (instance == null) {
            instance = new StorageScanner();
        }
        return instance;
    }

    /**
     * The store is opened before the lookups and closed after; packages with an empty path list
     * are left out of the returned map.
     */
    public HashMap findPackagePaths(Set pkgs) {
        PathRecordStore pr = PathRecordStore.getInstance();
        pr.open();
        HashMap paths = new HashMap();
        for (String pkg : (Set<String>) pkgs) {
            List list = pr.getPaths(pkg);
            if (!list.isEmpty()) {
                paths.put(pkg, list);
            }
        }
        pr.close();
        return paths;
    }

    /**
     * pathSet is shared across keys, so a path appears only under the first key that reaches it:
     * with A=[p1,p2] and B=[p2,p3], A reports size(p1)+size(p2) and B reports size(p3). Keys with
     * null or empty lists get no onRuleSize, and otherSize is always 0.
     */
    public void computeRuleSizes(ImmutableMap files, final Set excludeSet, ScanListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        long ruleSum = 0;
        Set pathSet = new HashSet();
        for (String key : (Set<String>) files.keySet()) {
            List pkgPaths = (List) files.get(key);
            if (pkgPaths != null && pkgPaths.size() != 0) {
                SecurityLog.infoIfEnabled("RecordHelper", key + " , pkgPaths : " + pkgPaths);
                // Reset per key so each onRuleSize call carries only that key's total.
                ruleSum = 0;
                for (String path : (List<String>) pkgPaths) {
                    if (!pathSet.contains(path)) {
                        long pathSize = sizeOfPath(path, excludeSet);
                        pathSet.add(path);
                        ruleSum += pathSize;
                        SecurityLog.infoIfEnabled("RecordHelper", key + " , pathSize : " + pathSize + "  , path : " + path);
                    }
                }
                if (listener != null) {
                    listener.onRuleSize(key, ruleSum, 0);
                }
            }
        }
        if (listener != null) {
            Log.i("RecordHelper", "rule fileSize = " + ruleSum);
            listener.onFinish();
        }
    }

    /**
     * A missing path or plain file returns File.length, which is 0 for a missing path; an
     * unlistable or empty directory returns 0.
     */
    private long sizeOfPath(String path, final Set excludeSet) {
        File f = new File(path);
        if (!f.exists() || f.isFile()) {
            return f.length();
        }
        File[] fs = f.listFiles();
        if (fs == null || fs.length == 0) {
            Log.i("RecordHelper", "get fileFiles failed:" + f.getAbsolutePath());
            return 0;
        }
        LinkedList dirQueue = new LinkedList();
        FileFilter filter = new FileFilter() {
            @Override
            public boolean isExcludedFile(File f) {
                return false;
            }

            @Override
            public boolean isExcludedDir(String path) {
                // The lowercased path is compared, so excludeSet must hold lowercased entries to
                // match.
                return excludeSet.contains(path.toLowerCase(Locale.US));
            }
        };
        long sumSize = scanFiles(fs, dirQueue, filter);
        while (!dirQueue.isEmpty()) {
            // Taking from the front while scanFiles appends to the back gives breadth-first order.
            sumSize += scanFiles(((File) dirQueue.remove(0)).listFiles(), dirQueue, filter);
        }
        return sumSize;
    }

    public void listPublicFiles(PublicScanListener scanListener) {
        Log.i("RecordHelper", "ListTask START..." + System.currentTimeMillis());
        publicFileCount = 0;
        long tc = System.currentTimeMillis();
        // getTargets is called here and again for onResult, so results arrive only if it returns
        // the same list each time; the size counts only non-excluded files.
        long size = countFiles(Environment.getExternalStorageDirectory(), scanListener.getTargets());
        scanListener.onResult(scanListener.getTargets(), size);
        Log.i("RecordHelper", "ListTask END...");
        Log.i("RecordHelper", "publicFIleCount \uff1a" + publicFileCount + ",time = " + (System.currentTimeMillis() - tc));
    }

    /**
     * A lone file is counted without filtering; null, missing, empty or unlistable roots give 0.
     */
    private long countFiles(File file, List targets) {
        long fileSize = 0;
        if (file != null && file.exists()) {
            File[] files;
            if (!file.isDirectory()) {
                publicFileCount++;
                return file.length();
            } else if ((files = file.listFiles()) == null || files.length == 0) {
                return 0;
            } else {
                LinkedList dirs = new LinkedList();
                FileFilter filter = new FileFilter() {
                    // Counts segments of the root path; "/storage/emulated/0" splits into "",
                    // "storage", "emulated", "0", giving 4, so index 4 of a child path is its
                    // top-level folder under the root.
                    private final int depth = (targets == null ? 0 : file.getPath().split(File.separator).length);

                    @Override
                    public boolean isExcludedDir(String absolutePath) {
                        return StorageRules.isAndroidDir(absolutePath);
                    }

                    @Override
                    public boolean isExcludedFile(File f) {
                        // Known-type files are excluded: not counted, not listed, and their size
                        // is left out of the total.
                        boolean isExclude = StorageRules.isInKnownType(f.getAbsolutePath());
                        if (!isExclude) {
                            StorageScanner.this.publicFileCount++;
                            if (targets != null) {
                                targets.add(new PublicFileModel(f.getName(), f.getPath(), f.length(), StorageScanner.this.pathSegment(f.getPath(), this.depth)));
                            }
                        }
                        return isExclude;
                    }
                };
                fileSize = 0 + scanFiles(files, dirs, filter);
                while (!dirs.isEmpty()) {
                    long lastSize = fileSize;
                    fileSize = lastSize + scanFiles(((File) dirs.remove(0)).listFiles(), dirs, filter);
                }
            }
        }
        return fileSize;
    }

    /**
     * Returns null when the path is empty, has no separator or has too few segments; for
     * "/storage/emulated/0/DCIM/a.jpg" with index 4 it returns "DCIM".
     */
    private String pathSegment(String path, int index) {
        String[] pathArr;
        if (!TextUtils.isEmpty(path) && path.contains(File.separator) && (pathArr = path.split(File.separator)).length > index) {
            return pathArr[index];
        }
        return null;
    }

    public interface ScanListener extends ScanListener2 {
        void onRuleSize(String key, long size, long otherSize);
    }
}
