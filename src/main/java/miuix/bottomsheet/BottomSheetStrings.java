/*
 * Exposes string resource ids from the app's generated R class as static constants for the
 * bottom-sheet package.
 */
package miuix.bottomsheet;

import com.miui.securitycenter.R;

public abstract class BottomSheetStrings {
    public static final int stringOne = R.string.bottom_sheet_strings_string_one;
    public static final int stringTwo = R.string.bottom_sheet_strings_string_two;
    public static final int stringThree = R.string.bottom_sheet_strings_string_three;
    public static final int stringFour = R.string.bottom_sheet_strings_string_four;
    public static final int stringFive = R.string.bottom_sheet_strings_string_five;
    public static final int stringSix = R.string.bottom_sheet_strings_string_six;
    public static final int stringSeven = R.string.bottom_sheet_strings_string_seven;
    public static final int stringEight = R.string.bottom_sheet_strings_string_eight;
    public static final int stringNine = R.string.bottom_sheet_strings_string_nine;
    public static final int stringTen = R.string.bottom_sheet_strings_string_ten;
    public static final int stringEleven = R.string.bottom_sheet_strings_string_eleven;
    public static final int stringTwelve = R.string.bottom_sheet_strings_string_twelve;
    public static final int stringThirteen = R.string.bottom_sheet_strings_string_thirteen;
    /**
     * Read each time content is set up and used as the container's accessibility pane title, so
     * screen readers announce the sheet when it appears.
     */
    public static final int descriptionId = R.string.bottom_sheet_strings_description_id;
}
