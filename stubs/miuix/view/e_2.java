// Stand-in for the maker's miuix text-size helper (short name kept), written from its caller in this tree:
// b(view, size) applies a text size given in sp to a TextView.
package miuix.view;

import android.util.TypedValue;
import android.widget.TextView;

public final class e_2 {
    private e_2() {
    }

    public static void b(TextView view, float sizeSp) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }
}
