/*
 * Wraps the static MnnRecModel.compareEntriesDesc helper as a stateless Comparator object, so
 * sorting APIs such as Collections.sort can use it.
 */
package app.recmodel;

import java.util.Comparator;
import java.util.Map;

/**
 * Float-scored entries, ordered by MnnRecModel.compareEntriesDesc.
 */
public final class EntryCountComparator implements Comparator<Map.Entry<String, Float>> {
    @Override
    public int compare(Map.Entry<String, Float> o1, Map.Entry<String, Float> o2) {
        return MnnRecModel.compareEntriesDesc(o1, o2);
    }
}
