package app.recmodel;

import java.util.Comparator;
import java.util.Map;

/**
 * Integer-valued entries, ordered by MnnRecModel.compareEntriesDesc.
 */
public final class EntryCountComparator implements Comparator<Map.Entry<String, Integer>> {
    @Override
    public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
        return MnnRecModel.compareEntriesDesc(o1, o2);
    }
}
