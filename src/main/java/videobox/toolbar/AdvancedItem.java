/*
 * Immutable holder of resource ids and a function id. The title goes to ToolboxItem and the other
 * four values are only returned by getters, so choosing between the plain and selected icon is up
 * to whoever reads the item.
 */
package videobox.toolbar;

/**
 * One entry of the video box's advanced settings list: title and summary strings, its icon in the
 * off and on state, and the function id it switches.
 */
public class AdvancedItem extends ToolboxItem {
    private final int summaryRes;
    private final int iconRes;
    private final int selectedIconRes;
    private final int funcId;

    /**
     * All ids are stored as given, without checks.
     */
    public AdvancedItem(int title, int summaryRes, int iconRes, int selectedIconRes, int funcId) {
        super(title);
        this.summaryRes = summaryRes;
        this.iconRes = iconRes;
        this.selectedIconRes = selectedIconRes;
        this.funcId = funcId;
    }

    public int getSummaryRes() {
        return this.summaryRes;
    }

    public int getIconRes() {
        return this.iconRes;
    }

    public int getSelectedIconRes() {
        return this.selectedIconRes;
    }

    public int getFuncId() {
        return this.funcId;
    }
}
