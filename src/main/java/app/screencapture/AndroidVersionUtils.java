package app.screencapture;

import android.os.Build;

public abstract class AndroidVersionUtils {
    // Android U 及以上，或 U 及之后的预览版
    static boolean isAtLeastU() {
        // SDK_INT above TIRAMISU (33) means 34 or later.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU
                || isPreviewCodename('U');
    }

    /**
     * Matches one-letter preview codenames from the given letter to Z, e.g. "V" passes for 'U' but
     * "REL" fails the length check.
     */
    private static boolean isPreviewCodename(char codename) {
        String codenameStr = Build.VERSION.CODENAME;
        return codenameStr.length() == 1 && codenameStr.charAt(0) >= codename
                && codenameStr.charAt(0) <= 'Z';
    }

}
