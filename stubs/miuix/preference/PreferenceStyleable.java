// Stand-in for the maker's miuix preference styleable holder, written from its callers in this tree.
package miuix.preference;

import com.miui.securitycenter.R;
import java.util.Arrays;

/** Attribute arrays (sorted, as obtainStyledAttributes needs) and the index of each attribute. */
public class PreferenceStyleable {
    public static final int[] baseAttrs = sorted(android.R.attr.clickable, R.attr.warningcenter_image_preference_touch_animation_enable,
            R.attr.warningcenter_image_preference_enable_card_style, android.R.attr.screenReaderFocusable, R.attr.card_type);
    public static final int clickable = Arrays.binarySearch(baseAttrs, android.R.attr.clickable);
    public static final int touchAnimation = Arrays.binarySearch(baseAttrs, R.attr.warningcenter_image_preference_touch_animation_enable);
    public static final int overlayGranted = Arrays.binarySearch(baseAttrs, R.attr.warningcenter_image_preference_enable_card_style);
    public static final int accessibility = Arrays.binarySearch(baseAttrs, android.R.attr.screenReaderFocusable);
    public static final int groupItemType = Arrays.binarySearch(baseAttrs, R.attr.card_type);

    public static final int[] preferenceCategoryAttrs = {R.attr.allowDividerAbove};
    public static final int preferenceCategoryShowDivider = 0;

    private static int[] sorted(int... attrs) {
        Arrays.sort(attrs);
        return attrs;
    }
}
