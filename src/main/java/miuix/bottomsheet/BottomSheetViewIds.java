/*
 * View ids found inside the inflated content layout. ActivityBottomSheet uses the sheet,
 * coordinator, drag handle, handle container and close button ids.
 */
package miuix.bottomsheet;

import com.miui.securitycenter.R;

public abstract class BottomSheetViewIds {
    public static final int sheetId = R.id.bottom_sheet_view_ids_sheet_id;
    public static final int coordinatorId = R.id.bottom_sheet_view_ids_coordinator_id;
    public static final int idThree = R.id.bottom_sheet_view_ids_id_three;
    /**
     * Looked up inside the sheet view rather than the whole container.
     */
    public static final int dragHandleId = R.id.bottom_sheet_view_ids_drag_handle_id;
    public static final int idFive = R.id.bottom_sheet_view_ids_id_five;
    public static final int idSix = R.id.bottom_sheet_view_ids_id_six;
    public static final int handleContainerId = R.id.bottom_sheet_view_ids_handle_container_id;
    public static final int closeButtonId = R.id.bottom_sheet_view_ids_close_button_id;
}
