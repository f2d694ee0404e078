/*
 * Counts how often one app follows another and predicts the next apps from those counts.
 * recordAndPredict records the last two recent apps as a transition, then returns up to eight
 * successors of the latest app, highest count first. Because the counts grow on every call,
 * calling it twice for the same stats counts the same transition twice.
 */
package app.predict2;

import app.data.UserHistory;
import app.predict3.AppUsageStats;

import com.miui.mlkit.mobilerec.bean.PredictApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppTransitionModel {
    /**
     * Maps a package to the packages seen right after it, with how many times each was seen;
     * entries are only added or incremented.
     */
    public final HashMap<String, HashMap<String, Integer>> transitions = new HashMap<>();

    public static int compareByValue(Map.Entry a, Map.Entry b) {
        return ((Integer) b.getValue()).compareTo((Integer) a.getValue());
    }

    /**
     * Returns a new list, sorted by count descending, so callers may change it without touching
     * the map; it is empty for an unknown app or one with no successors.
     */
    public final List<Map.Entry<String, Integer>> getSuccessors(String fromApp) {
        HashMap<String, Integer> targets = transitions.get(fromApp);
        if (targets == null || targets.size() == 0) {
            return new ArrayList<>();
        }
        ArrayList<Map.Entry<String, Integer>> list = new ArrayList<>(targets.entrySet());
        Collections.sort(list, new EntryCountComparator());
        return list;
    }

    public UserHistory recordAndPredict(AppUsageStats stats) {
        UserHistory summary = new UserHistory();
        List<PredictApp> recentApps = stats.recentApps;
        Integer count = 1;
        // A pair needs at least two apps, and a "0" on either side records nothing. Example:
        // recording a then b twice leaves a's count for b at 2.
        if (recentApps.size() >= 2) {
            String prevApp = recentApps.get(recentApps.size() - 2).mPkg;
            String currentApp = recentApps.get(recentApps.size() - 1).mPkg;
            if (!prevApp.equals("0") && !currentApp.equals("0")) {
                HashMap<String, Integer> targets;
                if (transitions.containsKey(prevApp)) {
                    if (transitions.get(prevApp).containsKey(currentApp)) {
                        Integer prevCount = transitions.get(prevApp).get(currentApp);
                        targets = transitions.get(prevApp);
                        count = prevCount + 1;
                    } else {
                        targets = transitions.get(prevApp);
                    }
                } else {
                    transitions.put(prevApp, new HashMap<>());
                    targets = transitions.get(prevApp);
                }
                targets.put(currentApp, count);
            }
        }
        if (!recentApps.isEmpty()) {
            List<Map.Entry<String, Integer>> successors = getSuccessors(recentApps.get(recentApps.size() - 1).mPkg);
            int limit = Math.min(successors.size(), 8);
            // The list is trimmed to at most eight; subList is a view of the sorted list, not a
            // copy.
            summary.tags = successors.subList(0, limit);
        } else {
            summary.tags = new ArrayList();
        }
        return summary;
    }
}
