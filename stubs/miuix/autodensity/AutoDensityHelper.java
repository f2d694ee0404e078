// Stand-in for the maker's miuix auto-density helper, written from its callers in this tree.
package miuix.autodensity;

import android.content.Context;

public class AutoDensityHelper {
    /** The default base width: the display's smallest width in dp, so the layout is not rescaled. */
    public static int getDefaultBaseWidthDp(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp;
    }
}
