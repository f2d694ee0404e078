/*
 * Sorts String-to-Float map entries by value, highest first, by delegating to
 * NgramPredictor.compareByScoreDesc.
 */
package app.recmodel;

import java.util.Comparator;
import java.util.Map;

public final class DescendingEntryComparator implements Comparator {
    @Override
    public final int compare(Object left, Object right) {
        return NgramPredictor.compareByScoreDesc((Map.Entry<String, Float>) ((Map.Entry) left), ((Map.Entry) right));
    }
}
