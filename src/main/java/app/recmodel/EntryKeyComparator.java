package app.recmodel;

import java.util.Comparator;
import java.util.Map;

/**
 * Integer-valued entries, ordered by MnnRecModel.compareEntriesDescByValue.
 */
public final class EntryKeyComparator implements Comparator<Map.Entry<String, Integer>> {
    @Override
    public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
        return MnnRecModel.compareEntriesDescByValue(a, b);
    }
}
