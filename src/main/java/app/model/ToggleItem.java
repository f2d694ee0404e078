/*
 * Holds one list row as immutable values: a view type, a title, an icon url and two independent
 * boolean states. The constructor sets them all once, and the getters only read them back.
 */
package app.model;

/**
 * One row of ToggleItemAdapter: view type 0 is a switch row (switchChecked), any other type a
 * checkbox row with an icon url, a title and its checked state.
 */
public class ToggleItem {
    private final int viewType;
    private final String title;
    private final String iconUrl;
    private final boolean switchChecked;
    private final boolean checked;

    /**
     * Nothing is checked or copied, so a null title or url is kept as given, and both flags may be
     * true at once.
     */
    public ToggleItem(int viewType, String title, String iconUrl, boolean switchChecked, boolean checked) {
        this.viewType = viewType;
        this.title = title;
        this.iconUrl = iconUrl;
        this.switchChecked = switchChecked;
        this.checked = checked;
    }

    public int getViewType() {
        return viewType;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isSwitchChecked() {
        return switchChecked;
    }

    public boolean isChecked() {
        return checked;
    }
}
