// Stand-in for the maker's miui.securityspace.XSpaceUserHandle, written from its callers in this tree.
package miui.securityspace;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

public class XSpaceUserHandle {
    /** The icon badged for the second-space user (id 999) by the package manager. */
    public static Drawable getXSpaceIcon(Context context, Drawable icon) {
        return context.getPackageManager().getUserBadgedIcon(icon, UserHandle.of(999));
    }
}
