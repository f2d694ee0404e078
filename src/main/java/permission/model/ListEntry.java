/*
 * Base for the entries that buildList produces; subclasses report type codes 0, 1 and 2.
 */
package permission.model;

public abstract class ListEntry {
    public static final Companion companion;

    public abstract int getType();

    static {
        companion = new Companion();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
