// Stand-in for the maker's miuix layout ui mode helper, written from its callers in this tree.
package miuix.appcompat.app;

import android.app.Activity;
import android.content.res.Configuration;

public class LayoutUiModeHelper {
    public static final int MODE_NORMAL = 0;
    public static final int MODE_LARGE = 1;

    public static int autoSetLayoutUiMode(Object owner) {
        Activity activity = owner instanceof Activity ? (Activity) owner
                : owner instanceof androidx.fragment.app.Fragment ? ((androidx.fragment.app.Fragment) owner).getActivity() : null;
        if (activity == null) return MODE_NORMAL;
        Configuration c = activity.getResources().getConfiguration();
        return c.smallestScreenWidthDp >= 600 ? MODE_LARGE : MODE_NORMAL;
    }
}
