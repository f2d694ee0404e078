/*
 * Exposes three style resource ids from the app's generated R class as constants for the
 * bottom-sheet package.
 */
package miuix.bottomsheet;

import com.miui.securitycenter.R;

public abstract class BottomSheetThemes {
    public static final int themeOne = R.style.bottom_sheet_themes_theme_one;
    public static final int themeTwo = R.style.bottom_sheet_themes_theme_two;
    public static final int themeThree = R.style.bottom_sheet_themes_theme_three;
}
