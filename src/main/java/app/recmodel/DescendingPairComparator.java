/*
 * Sorts String-and-Float Pairs by score, highest first, by delegating to
 * BayesPredictor.compareByScoreDesc.
 */
package app.recmodel;

import android.util.Pair;

import java.util.Comparator;

public final class DescendingPairComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return BayesPredictor.compareByScoreDesc((Pair<String, Float>) first, ((Pair) second));
    }
}
