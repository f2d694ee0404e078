// Stand-in for the maker's miuix text-size helper written from its caller in this tree:
// setTextSizeSp(view, size) applies a text size given in sp to a TextView.
package miuix.view;

import android.util.TypedValue;
import android.widget.TextView;

public final class TextSizeHelper {
    private TextSizeHelper() {
    }

    public static void setTextSizeSp(TextView view, float sizeSp) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }
}
