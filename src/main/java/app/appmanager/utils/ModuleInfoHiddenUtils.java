package app.appmanager.utils;

/**
 * Reports whether a ModuleInfo is marked hidden, via ModuleInfo.isHidden.
 */
public abstract class ModuleInfoHiddenUtils {
    public static boolean isModuleHidden(android.content.pm.ModuleInfo info) {
        return info.isHidden();
    }
}
