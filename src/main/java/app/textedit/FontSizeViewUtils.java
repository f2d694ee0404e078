/*
 * Passes the given text to the view's setStateDescription, behind one static helper.
 */
package app.textedit;

import com.miui.autotask.view.FontSizeCustomView;

public abstract class FontSizeViewUtils {
    public static void setViewStateDescription(FontSizeCustomView view, CharSequence charSequence) {
        (view).setStateDescription(charSequence);
    }

}
