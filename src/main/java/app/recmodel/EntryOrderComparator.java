/*
 * Exposes MnnRecModel.compareEntryScores as a stateless Comparator over string-keyed float
 * entries, for use with sorting calls.
 */
package app.recmodel;

import java.util.Comparator;
import java.util.Map;

// 辅助比较器
public final class EntryOrderComparator implements Comparator<Map.Entry<String, Float>> {
    @Override
    public int compare(Map.Entry<String, Float> o1, Map.Entry<String, Float> o2) {
        return MnnRecModel.compareEntryScores(o1, o2);
    }
}
