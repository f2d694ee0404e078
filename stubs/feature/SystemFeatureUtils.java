// Stand-in for the Google base services feature of the larger program (the tree names its settings
// screen, com.miui.googlebase.ui.GmsCoreSettings, only in ActivityWhitelist): absent, so the switch
// is never on.
package feature;

import android.content.Context;

public abstract class SystemFeatureUtils {
    /** Whether this build carries the Google base services switch: no. */
    public static final boolean muted = false;

    /** The switch's state; with the feature absent, 0 (off). */
    public static int getDockType(Context context) {
        return 0;
    }
}
