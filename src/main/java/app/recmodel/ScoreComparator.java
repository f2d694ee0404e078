/*
 * Exposes TransitionModel.compareCounts as a Comparator, so transition counts sort from highest to
 * lowest.
 */
package app.recmodel;

import java.util.Comparator;
import java.util.Map;

// 辅助比较器
public final class ScoreComparator implements Comparator<Map.Entry<String, Integer>> {
    @Override
    public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
        return TransitionModel.compareCounts(o1, o2);
    }
}
