/*
 * File helpers: one checks that a config path exists as a regular file, and the others delete a
 * file or a directory tree depth-first.
 */
package battery.health;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public abstract class FileUtils {
  /**
   * Returns true only when the path exists and is not a directory.
   */
  public static boolean isConfigReady(String tag, String cfgPath) {
    File cfgDir = new File(cfgPath);
    if (cfgDir.exists() && !cfgDir.isDirectory()) {
      Log.d(tag, "ConfigReady:true");
      return true;
    }

    Log.d(tag, "ConfigReady:false");
    return false;
  }

  /**
   * Returns false for null or missing paths and for unreadable directories. Deletion stops at the
   * first failure and can leave part of the tree deleted.
   */
  public static boolean deleteRecursive(File path) {
    if (path == null) return false;
    if (!path.exists()) return false;

    if (path.isDirectory()) {
      File[] children = path.listFiles();
      // listFiles() returns null when the directory cannot be read
      if (children == null) return false;
      for (File child : children) {
        if (!deleteRecursive(child)) return false;
      }
      return path.delete();
    }

    return path.delete();
  }

  /**
   * Returns false for null or empty paths without touching the file system.
   */
  public static boolean deletePath(String path) {
    if (TextUtils.isEmpty(path)) return false;

    return deleteRecursive(new File(path));
  }
}
