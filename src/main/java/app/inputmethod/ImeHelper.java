/*
 * Static helpers over the secure settings and InputMethodManager. getCurrentIme and
 * getEnabledInputMethods read raw settings strings, while findInputMethod and getFallbackIme scan
 * the system's list of input methods. getImeLabel and getImeInfo build on findInputMethod.
 * isSafeInputMethods parses the enabled string and checks the system flag of each package.
 */
package app.inputmethod;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.miui.securitycenter.Application;

import java.util.List;

/**
 * Reads the input methods: the current one, one by its id, its label, and the built-in one to
 * fall back on. An id is the flattened component name the system settings keep.
 */
public class ImeHelper {

    public static String getCurrentIme(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
    }

    public static boolean isValidIme(String imeId) {
        // Only checks that the id parses as a component name (package/class), not that such an
        // input method exists.
        return ComponentName.unflattenFromString(imeId) != null;
    }

    private static List<InputMethodInfo> getInputMethods(Context context) {
        return context.getSystemService(InputMethodManager.class).getInputMethodList();
    }

    public static InputMethodInfo findInputMethod(Context context, String imeId) {
        // An empty or null id never matches, so null is returned before the list is fetched.
        if (TextUtils.isEmpty(imeId)) {
            return null;
        }
        for (InputMethodInfo imi : getInputMethods(context)) {
            if (imeId.equals(imi.getId())) {
                return imi;
            }
        }
        return null;
    }

    /**
     * The first input method that comes with the system, else none.
     */
    public static String getFallbackIme(Context context) {
        for (InputMethodInfo imi : getInputMethods(context)) {
            // Goes by list order, so the first system input method wins even when another one is
            // current.
            if ((imi.getServiceInfo().applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return imi.getId();
            }
        }
        return null;
    }

    /** The current input method, for the usage reports: its id and label. */
    public static String getImeInfo(Context context) {
        String imeId = getCurrentIme(context);
        // When no input method matches, the label falls back to the id, which gives "id|id".
        return imeId + "|" + getImeLabel(context, imeId);
    }

    /** The enabled input methods as the system settings keep them: ids joined by ':', each with its subtypes after ';'. */
    public static String getEnabledInputMethods(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS);
    }

    /**
     * Whether every enabled input method comes with the system; one installed by the user (or
     * one whose package is gone) is not safe. None enabled is safe.
     */
    public static boolean isSafeInputMethods(String enabledIds) {
        if (TextUtils.isEmpty(enabledIds)) {
            return true;
        }
        // For example, "a/.X;1:b/.Y" splits into "a/.X;1" and "b/.Y", and the part before ';' is
        // the component.
        for (String entry : enabledIds.split(":")) {
            ComponentName component = ComponentName.unflattenFromString(entry.split(";")[0]);
            if (component == null) {
                // An entry that does not parse is skipped, so it cannot make the list unsafe.
                continue;
            }
            try {
                ApplicationInfo info = Application.getInstance().getPackageManager().getApplicationInfo(component.getPackageName(), 0);
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A package that is no longer installed counts as unsafe and ends the check with
                // false.
                return false;
            }
        }
        return true;
    }

    public static CharSequence getImeLabel(Context context, String imeId) {
        InputMethodInfo imi = findInputMethod(context, imeId);
        // Falls back to the raw id, so callers get text back for any non-null id.
        return imi != null ? imi.loadLabel(context.getPackageManager()) : imeId;
    }
}
