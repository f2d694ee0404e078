package app.recmodel;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders score entries highest first using NgramPredictor.compareByScoreDesc.
 */
public final class DescendingEntryComparator implements Comparator {
    @Override
    public final int compare(Object obj0, Object obj1) {
        return NgramPredictor.compareByScoreDesc((Map.Entry<String, Float>) ((Map.Entry) obj0), ((Map.Entry) obj1));
    }
}
