/*
 * Wraps the static MnnRecModel.compareEntriesDescByValue helper as a stateless Comparator object,
 * so sorting APIs such as Collections.sort can use it.
 */
package app.recmodel;

import java.util.Comparator;
import java.util.Map;

/**
 * Float-scored entries, ordered by MnnRecModel.compareEntriesDescByValue.
 */
public final class EntryKeyComparator implements Comparator<Map.Entry<String, Float>> {
    @Override
    public int compare(Map.Entry<String, Float> a, Map.Entry<String, Float> b) {
        return MnnRecModel.compareEntriesDescByValue(a, b);
    }
}
