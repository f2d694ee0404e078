/*
 * Builds the shared icon-and-name cell used by both app adapters. The holders find its parts by
 * child index, so the ImageView must stay at index 0 and the TextView at index 1.
 */
package adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the app cell of the classification lists: an icon of the given size followed by a
 * one-line name, stacked (grid cell) or side by side (search row).
 */
final class AppItemViews {
    private AppItemViews() {
    }

    static int dp(Context context, int dp) {
        // Rounds to the nearest pixel: 8 dp at density 1.33125 is 10.65, plus 0.5 gives 11.15,
        // which truncates to 11 rather than 10.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    static LinearLayout create(Context context, int orientation, int iconDp) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(orientation);
        item.setGravity(orientation == LinearLayout.VERTICAL ? Gravity.CENTER_HORIZONTAL : Gravity.CENTER_VERTICAL);
        // A vertical cell fills its parent's width so the icon centers in the grid slot; a
        // horizontal row wraps its content.
        item.setLayoutParams(new ViewGroup.LayoutParams(orientation == LinearLayout.VERTICAL
                ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = dp(context, 8);
        item.setPadding(padding, padding, padding, padding);
        int iconSize = dp(context, iconDp);
        item.addView(new ImageView(context), new LinearLayout.LayoutParams(iconSize, iconSize));
        TextView name = new TextView(context);
        name.setMaxLines(1);
        name.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (orientation == LinearLayout.HORIZONTAL) {
            // Only the side-by-side row gets a gap between icon and name, equal to the 8 dp
            // padding; in the stacked cell the name sits right under the icon.
            nameParams.setMarginStart(padding);
        }
        item.addView(name, nameParams);
        return item;
    }
}
