/*
 * The comparator form of AppTransitionModel.compareByValue, which orders map entries by Integer
 * value, largest first.
 */
package app.predict2;

import java.util.Comparator;
import java.util.Map;

public final class EntryCountComparator implements Comparator {
    @Override
    public final int compare(Object lhs, Object rhs) {
        return AppTransitionModel.compareByValue((Map.Entry) lhs, (Map.Entry) rhs);
    }
}
