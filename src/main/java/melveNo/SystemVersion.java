/*
 * Reads the major version from a system property by keeping only its digits and parsing at most
 * the first two.
 */
package melveNo;

import com.miui.common.utils.SystemPropUtils;

/**
 * The MIUI major version of the system ("ro.miui.ui.version.name", e.g. "V12" or "V125" gives 12),
 * 0 when it is not known.
 */
public final class SystemVersion {
    private SystemVersion() {
    }

    public static int getVersion() {
        String name = SystemPropUtils.get("ro.miui.ui.version.name", "");
        String digits = name.replaceAll("\\D", "");
        // At most two digits are kept: "V130" gives 13 and "V9" gives 9, and the parse can never
        // overflow. A name without digits gives 0.
        if (digits.length() > 2) {
            digits = digits.substring(0, 2);
        }
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
