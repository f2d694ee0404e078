// Stand-in for the maker's window-inset util (package name kept from its caller), written from its callers in this tree.
package insets;

import android.view.View;

public class InsetUtil {
    /** Keeps the view's content above a bottom inset of the given pixels. */
    public static void setBottomInset(View view, int bottomInset) {
        if (view != null) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottomInset);
        }
    }
}
