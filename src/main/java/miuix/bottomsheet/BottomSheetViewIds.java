package miuix.bottomsheet;

/**
 * View ids looked up with findViewById; a mismatch returns null and fails at the first use.
 */
public abstract class BottomSheetViewIds {
    public static final int sheetId = 2131427757;
    public static final int coordinatorId = 2131428052;
    public static final int idThree = 2131428222;
    public static final int dragHandleId = 2131428223;
    public static final int idFive = 2131428354;
    public static final int idSix = 2131429370;
    public static final int handleContainerId = 2131429383;
    public static final int closeButtonId = 2131430544;
}
