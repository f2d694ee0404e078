/*
 * Builds an ordered list of predicted packages from three sources. It takes the transition
 * successors of the current app first, then the last five recent apps, newest first, then the
 * most-launched apps to fill the list toward eight. Scores in tags are added only when the
 * transitions gave at least one candidate; every appended app gets a shared score derived from the
 * transition counts. Each predict call also records a transition in the model, so calling it
 * changes state.
 */
package app.predict2;

import app.data.UserHistory;
import app.predict3.AppUsageStats;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AppPredictor implements Serializable {
    public AppTransitionModel transitionModel = new AppTransitionModel();
    public RecentAppSelector recentSelector;

    static {
        String.valueOf(AppPredictor.class);
    }

    public AppPredictor() {
        recentSelector = new RecentAppSelector();
    }

    // Sorts entries by descending integer value.
    public static int compareByValue(Map.Entry entry, Map.Entry entry1) {
        return ((Integer) entry1.getValue()).compareTo((Integer) entry.getValue());
    }

    public UserHistory predict(AppUsageStats stats) {
        Map.Entry node;
        // label is a subList view returned by recordAndPredict, so the adds below append to the
        // successor list built for this call.
        List label = transitionModel.recordAndPredict(stats).tags;
        List items = recentSelector.getRecentApps(stats).items;
        List strings = new ArrayList();
        ArrayList transitionPkgs = new ArrayList();
        Iterator iterator = label.iterator();
        int average = 0;
        while (iterator.hasNext()) {
            node = (Map.Entry) iterator.next();
            average += (Integer) node.getValue();
            transitionPkgs.add((String) node.getKey());
        }
        if (!label.isEmpty()) {
            // The mean transition count, truncated by integer division before rounding: counts 5
            // and 4 give 9 / 2 = 4.
            average = Math.round(average / label.size());
        }
        strings.addAll(transitionPkgs);
        // Walks the recent apps newest first. A recent app that is already predicted lowers the
        // shared score to one below its own count, but not below 1. Example: counts a=5 and b=3
        // give 4; recent [b, c] appends c with 4, then b lowers the score to 2 for later
        // additions.
        for (int i = 0; i < items.size(); i++) {
            String str = (String) items.get((items.size() - 1) - i);
            if (strings.contains(str)) {
                for (Object element : label) {
                    Map.Entry entry = (Map.Entry) element;
                    if (str.equals(entry.getKey())) {
                        average = Math.max(Math.min((Integer) entry.getValue() - 1, average), 1);
                        break;
                    }
                }
            } else if (!strings.contains(str) && !Objects.equals(str, "")) {
                strings.add(str);
                if (!transitionPkgs.isEmpty()) {
                    label.add(new AbstractMap.SimpleEntry(str, average));
                }
            }
        }
        // Filling from launch counts stops at eight entries; the earlier steps have no cap, so the
        // list can already hold more than eight.
        if (strings.size() < 8) {
            final List list = new ArrayList(stats.launchCounts.entrySet());
            Collections.sort(list, new EntryValueComparator());
            int i = 0;
            while (i < list.size() && strings.size() < 8) {
                String key = (String) ((Map.Entry) list.get(i)).getKey();
                if (!strings.contains(key) && !Objects.equals(key, "")) {
                    strings.add(key);
                    if (!transitionPkgs.isEmpty()) {
                        label.add(new AbstractMap.SimpleEntry(key, average));
                    }
                }
                i++;
            }
        }
        UserHistory userHistory = new UserHistory();
        userHistory.items = strings;
        userHistory.tags = label;
        return userHistory;
    }
}
