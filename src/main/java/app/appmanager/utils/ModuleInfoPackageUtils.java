package app.appmanager.utils;

/**
 * Returns the package name that a ModuleInfo reports for its module.
 */
public abstract class ModuleInfoPackageUtils {
    public static String getModulePackageName(android.content.pm.ModuleInfo info) {
        return info.getPackageName();
    }
}
