/*
 * Describes one toolbox function by key and type with default and pinned flags, and offers a
 * comparator that orders pinned items ahead of unpinned ones.
 */
package videobox.toolbar;

import android.text.TextUtils;

import java.util.Comparator;

public class FunctionItem {
    private String key;
    private int type;
    private boolean defaultItem;
    private boolean pinned;

    private String title;
    private String description;

    public FunctionItem(String key, String title, String description, int type, boolean defaultItem) {
        this.key = key;
        this.title = title;
        this.description = description;
        this.type = type;
        this.defaultItem = defaultItem;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Two items match when both keys are non-null and equal and the types are equal; title,
     * description and flags are ignored, and a null item never matches.
     */
    public boolean isSameItem(FunctionItem item) {
        return item != null
                && item.getKey() != null
                && getKey() != null
                && item.getType() == getType()
                && TextUtils.equals(item.getKey(), getKey());
    }

    public boolean isDefaultItem() {
        return defaultItem;
    }

    public boolean isPinned() {
        return pinned;
    }

    public String getKey() {
        return key;
    }

    public int getType() {
        return type;
    }

    public void setDefaultItem(boolean defaultItem) {
        this.defaultItem = defaultItem;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public static class PinnedFirstComparator implements Comparator<FunctionItem> {

        /**
         * Two pinned or two unpinned items compare equal, so a stable sort such as
         * Collections.sort keeps their original order within each group.
         */
        @Override
        public int compare(FunctionItem o1, FunctionItem o2) {
            return compareByPinned(o1, o2);
        }

        public int compareByPinned(FunctionItem item, FunctionItem item2) {
            // A pinned first item against an unpinned second returns -1, so that item orders before
            // it.
            if (item.isPinned() && !item2.isPinned()) {
                return -1;
            }
            if (!item.isPinned() && item2.isPinned()) {
                return 1;
            }
            return 0;
        }

    }
}
