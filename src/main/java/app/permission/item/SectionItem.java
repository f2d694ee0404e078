/*
 * List row with no data that only reports type 2.
 */
package app.permission.item;

public class SectionItem extends BlurListItem {
    @Override
    public int getType() {
        return 2;
    }
}
