/*
 * Static helpers that format a plural string resource with the quantity, and that return the
 * screen width in pixels.
 */
package app.risk;

import android.content.Context;
import android.widget.TextView;

public abstract class PluralTextHelper {
    public static String getQuantityText(Context context, int resId, int quantity) {
        // The quantity both picks the plural form and fills the placeholder; for example, 3
        // selects the form for 3 and inserts 3.
        return context.getResources().getQuantityString(resId, quantity, new Object[]{Integer.valueOf(quantity)});
    }

    public static void setQuantityText(TextView textView, int resId, int quantity) {
        textView.setText(textView.getContext().getResources().getQuantityString(resId, quantity, new Object[]{Integer.valueOf(quantity)}));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
