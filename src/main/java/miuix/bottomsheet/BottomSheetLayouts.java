/*
 * Layout ids of the sheet; contentLayoutId is the container that ActivityBottomSheet inflates to
 * find its coordinator, sheet, handle and close button.
 */
package miuix.bottomsheet;

import com.miui.securitycenter.R;

public abstract class BottomSheetLayouts {
    public static final int layoutOne = R.layout.bottom_sheet_layouts_layout_one;
    public static final int contentLayoutId = R.layout.bottom_sheet_layouts_content_layout_id;
    public static final int layoutThree = R.layout.bottom_sheet_layouts_layout_three;
}
