/*
 * Lists the per-package folders that exist under Android/ on shared storage, checked in the order
 * data, media, obb. The singleton holds the root between open and close, so open must come before
 * getPaths.
 */
package G5;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The folders of the shared storage that belong to a package: its Android/data, Android/media and
 * Android/obb folders, those that exist.
 */
public class PathRecordStore {
    private static final String[] DIRS = {"data", "media", "obb"};
    private static PathRecordStore instance;
    private File root;

    public static synchronized PathRecordStore getInstance() {
        if (instance == null) {
            instance = new PathRecordStore();
        }
        return instance;
    }

    public void open() {
        root = new File(Environment.getExternalStorageDirectory(), "Android");
    }

    public List<String> getPaths(String pkg) {
        List<String> paths = new ArrayList<>();
        for (String dir : DIRS) {
            // Example: package p yields <storage>/Android/data/p, then media/p, then obb/p. A
            // missing path or a plain file is skipped, and with none present the list is empty.
            File f = new File(new File(root, dir), pkg);
            if (f.isDirectory()) {
                paths.add(f.getPath());
            }
        }
        return paths;
    }

    public void close() {
        root = null;
    }
}
