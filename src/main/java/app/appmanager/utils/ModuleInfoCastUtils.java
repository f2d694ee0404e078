package app.appmanager.utils;

/**
 * Casts an arbitrary object to ModuleInfo; a mismatched type throws ClassCastException.
 */
public abstract class ModuleInfoCastUtils {
    public static android.content.pm.ModuleInfo toModuleInfo(Object o) {
        return (android.content.pm.ModuleInfo) o;
    }
}
