// Stand-in for the maker's miuix material radius util (package name kept from its caller), written from its callers in this tree.
package material;

import android.content.Context;

public class MaterialRadiusUtil {
    /** A material corner radius in dp, in pixels for this context. */
    public static int resolveRadius(Context context, float cornerRadius) {
        return Math.round(cornerRadius * context.getResources().getDisplayMetrics().density);
    }
}
