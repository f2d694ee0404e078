/*
 * List entry of type 0, used when the group list is empty.
 */
package permission.model;

public final class EmptyEntry extends ListEntry {

    @Override
    public int getType() {
        return 0;
    }
}
