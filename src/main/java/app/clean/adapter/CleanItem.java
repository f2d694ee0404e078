/*
 * Holds the data for one row of a storage-cleaning list. The ItemType decides how the row is
 * shown, and an int field holds a string resource id when the row is built from an ItemType. The
 * constructors fill different subsets of title, subtitle and package name, and the size starts at
 * 0 until setSize is called.
 */
package app.clean.adapter;

public class CleanItem {
    private ItemType itemType;
    private long size;
    private boolean selected;
    private String subtitle;
    private String title;
    private int type;
    private String packageName;

    public CleanItem(int type, ItemType itemType) {

        this.type = type;
        this.itemType = itemType;
    }

    public CleanItem(ItemType itemType) {

        this.itemType = itemType;
        // The type field is filled from the ItemType's title resource, so getUid later returns a
        // string resource id that the adapter passes to setTextRes.
        this.type = itemType.getTitleRes();
    }

    public CleanItem(String title, ItemType itemType) {
        this.title = title;
        this.itemType = itemType;
    }

    public CleanItem(String title, String subtitle, String packageName, ItemType itemType) {

        this.title = title;
        this.subtitle = subtitle;
        this.itemType = itemType;
        this.packageName = packageName;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public ItemType getItemType() {
        return this.itemType;
    }

    public long getSize() {
        return this.size;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Returns the type field, not a user id; for size and action rows it is the title string
     * resource.
     */
    public int getUid() {
        return this.type;
    }

    /**
     * Returns this so a caller can set the flag while building the item.
     */
    public CleanItem setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Type=");
        builder.append(this.itemType);
        return builder.toString();
    }
}
