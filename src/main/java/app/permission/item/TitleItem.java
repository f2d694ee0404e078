/*
 * List row with no data that only reports type 1.
 */
package app.permission.item;

public class TitleItem extends BlurListItem {
    @Override
    public int getType() {
        return 1;
    }
}
