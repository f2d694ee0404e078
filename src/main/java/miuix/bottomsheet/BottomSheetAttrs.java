/*
 * Exposes five attribute ids from the app's generated R class as static constants, so bottom-sheet
 * code reads them without importing that class.
 */
package miuix.bottomsheet;

import com.miui.securitycenter.R;

/**
 * Attribute resource ids of the bottom sheet.
 */
public abstract class BottomSheetAttrs {
    public static final int attrOne = R.attr.bottom_sheet_attrs_attr_one;
    public static final int attrTwo = R.attr.bottom_sheet_attrs_attr_two;
    public static final int attrThree = R.attr.bottom_sheet_attrs_attr_three;
    public static final int attrFour = R.attr.bottom_sheet_attrs_attr_four;
    public static final int attrFive = R.attr.bottom_sheet_attrs_attr_five;
}
