package app.appmanager.utils;

/**
 * Reports whether a fragment activity is currently shown in multi-window mode.
 */
public abstract class WindowModeUtils {
    public static boolean isInMultiWindowMode2(androidx.fragment.app.FragmentActivity activity) {
        return ((android.app.Activity) activity).isInMultiWindowMode();
    }
}
