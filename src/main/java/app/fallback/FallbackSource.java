/*
 * Holds a list of package names built from whatever list load is given, with no duplicates. The
 * names keep the order in which they were first seen, and each load rebuilds the list from
 * scratch.
 */
package app.fallback;

import com.miui.mlkit.mobilerec.bean.PredictApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The fallback candidates of the recommender: the launchable packages handed to loadModel
 * (AppPredictManager passes XSpaceUtils.getRecentPackages), used when the usage history is too
 * short to give enough candidates of its own.
 */
public class FallbackSource {
    public final List<String> items = new ArrayList<>();

    /** Replaces the candidates; entries are package names, or launch records whose package is used. */
    public void load(List<?> list) {
        // The list is cleared before the null check, so a null list leaves no candidates rather
        // than the old ones.
        items.clear();
        if (list == null) {
            return;
        }
        for (Object entry : list) {
            String pkg = entry instanceof PredictApp ? ((PredictApp) entry).mPkg : String.valueOf(entry);
            // contains is a linear scan, so a repeated package keeps only its first position; for
            // example [a, b, a] loads as [a, b].
            if (!items.contains(pkg)) {
                items.add(pkg);
            }
        }
    }
}
