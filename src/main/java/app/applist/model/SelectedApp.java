/*
 * Holds one package and uid row, plus its checked flag and item type.
 */
package app.applist.model;

public class SelectedApp {
    public boolean checked;
    public int itemType;
    public String packageName;
    public int uid;

    public SelectedApp() {
    }

    public SelectedApp(int itemType) {
        this.itemType = itemType;
    }
}
