/*
 * Holds a single id which, going by the R class it reads, is a color resource.
 */
package miuix.bottomsheet;

import com.miui.securitycenter.R;

public abstract class BottomSheetStyles {
    public static final int styleOne = R.color.bottom_sheet_styles_style_one;
}
