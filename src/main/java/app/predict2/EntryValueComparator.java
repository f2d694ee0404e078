/*
 * The comparator form of AppPredictor.compareByValue, used to rank launch counts with the largest
 * first.
 */
package app.predict2;

import java.util.Comparator;
import java.util.Map;

public final class EntryValueComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return AppPredictor.compareByValue((Map.Entry) first, (Map.Entry) second);
    }
}
