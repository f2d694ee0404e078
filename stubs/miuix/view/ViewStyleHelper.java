// Stand-in for the maker's miuix view style helper, written from its callers in this tree.
package miuix.view;

import android.view.View;

public class ViewStyleHelper {
    public static void setStyleEnabled(View view, boolean enabled) {
        // The maker's item styling has no plain-Android counterpart; views keep their own style.
    }
}
