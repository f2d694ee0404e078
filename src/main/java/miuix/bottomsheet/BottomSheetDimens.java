/*
 * Exposes fifteen dimension ids from the app's generated R class as static constants for the
 * bottom-sheet package. Each field points at one dimension resource.
 */
package miuix.bottomsheet;

import com.miui.securitycenter.R;

/**
 * Dimension resource ids of the bottom sheet.
 */
public abstract class BottomSheetDimens {
    /**
     * dimen1 maps to the resource name without a numeric suffix, and every later field carries a
     * suffix equal to its own number.
     */
    public static final int dimen1 = R.dimen.bottom_sheet_dimens_dimen;
    public static final int dimen2 = R.dimen.bottom_sheet_dimens_dimen_2;
    public static final int dimen3 = R.dimen.bottom_sheet_dimens_dimen_3;
    public static final int dimen4 = R.dimen.bottom_sheet_dimens_dimen_4;
    public static final int dimen5 = R.dimen.bottom_sheet_dimens_dimen_5;
    public static final int dimen6 = R.dimen.bottom_sheet_dimens_dimen_6;
    public static final int dimen7 = R.dimen.bottom_sheet_dimens_dimen_7;
    public static final int dimen8 = R.dimen.bottom_sheet_dimens_dimen_8;
    public static final int dimen9 = R.dimen.bottom_sheet_dimens_dimen_9;
    public static final int dimen10 = R.dimen.bottom_sheet_dimens_dimen_10;
    public static final int dimen11 = R.dimen.bottom_sheet_dimens_dimen_11;
    public static final int dimen12 = R.dimen.bottom_sheet_dimens_dimen_12;
    public static final int dimen13 = R.dimen.bottom_sheet_dimens_dimen_13;
    public static final int dimen14 = R.dimen.bottom_sheet_dimens_dimen_14;
    public static final int dimen15 = R.dimen.bottom_sheet_dimens_dimen_15;
}
