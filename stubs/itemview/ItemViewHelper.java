// Stand-in for the maker's list item view helper, written from its caller in this tree (the alert dialog's cursor list).
package itemview;

import android.util.TypedValue;
import android.view.View;

public class ItemViewHelper {
    public static final ItemViewHelper INSTANCE = new ItemViewHelper();

    /** Styles a bound list row of the given activity like any other list item. */
    public void setupItemView(android.app.Activity activity, View view) {
        initItemView(view);
    }

    /** Gives a newly made list item the theme's press feedback. */
    public static void initItemView(View view) {
        TypedValue value = new TypedValue();
        if (view.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true)) {
            view.setBackgroundResource(value.resourceId);
        }
    }
}
