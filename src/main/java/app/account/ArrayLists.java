/*
 * Builds a mutable ArrayList that holds the given values in order, with about ten percent plus
 * five spare slots.
 */
package app.account;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public abstract class ArrayLists {
    public static ArrayList newArrayList(final Object... array) {
        final ArrayList list = new ArrayList(array.length * 110 / 100 + 5);
        Collections.addAll((Collection)list, array);
        return list;
    }
}
