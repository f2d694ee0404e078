/*
 * Walks every TextView under the root, the root included, and sets the size and color on each,
 * each only when its key is present.
 */
package styles;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

/** Text of the view: os_security_font_size (sp) and os_security_font_color (ARGB). */
public class FontStyler extends ViewStyler {
    public FontStyler(ViewGroup root) {
        super(root);
    }

    @Override
    public void apply() {
        for (TextView text : findAll(TextView.class)) {
            if (has("os_security_font_size")) {
                // The value is read as a float in sp units, so 14 gives 14sp, which is then scaled
                // by the user's font size setting.
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.style.getFloat("os_security_font_size"));
            }
            if (has("os_security_font_color")) {
                text.setTextColor(this.style.getInt("os_security_font_color"));
            }
        }
    }
}
