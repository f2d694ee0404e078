/*
 * Reports whether a tablet's built-in display cutout, as described by the framework's cutout
 * config string, lies on the right side; the singleton instance holds no state.
 */
package app.display;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.text.TextUtils;

import miui.os.Build;
import kotlin.text.StringsKt;

public final class TabletCutoutChecker {
    public static final TabletCutoutChecker instance = new TabletCutoutChecker();

    private TabletCutoutChecker() {
    }

    /**
     * True only on tablets whose framework cutout config string is non-empty and contains
     * "right_cutout".
     */
    public static final boolean hasRightCutout(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (!Build.IS_TABLET) {
            return false;
        }
        // The resource is looked up by name in the android package. getIdentifier returns 0 when
        // no such resource exists, so devices without it report false.
        int identifier = context.getResources().getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
        if (identifier <= 0) {
            return false;
        }
        String string = context.getResources().getString(identifier);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        // The match is case-sensitive because ignoreCase is false.
        if (TextUtils.isEmpty(string) || !StringsKt.contains(string, "right_cutout", false)) {
            return false;
        }
        return true;
    }
}
