package app.recmodel;

import android.util.Pair;

import java.util.Comparator;

/**
 * Orders (app, score) pairs highest first using BayesPredictor.compareByScoreDesc.
 */
public final class DescendingPairComparator implements Comparator {
    @Override
    public final int compare(Object obj0, Object obj1) {
        return BayesPredictor.compareByScoreDesc((Pair<String, Float>) ((Pair) obj0), ((Pair) obj1));
    }
}
