package app.appmanager.utils;

/**
 * Returns the split APK names array held in an ApplicationInfo.
 */
public abstract class SplitNamesUtils {
    public static String[] getSplitNames(android.content.pm.ApplicationInfo info) {
        return info.splitNames;
    }
}
