package app.predict2;

import app.data.UserHistory;
import app.predict3.AppUsageStats;

import java.util.ArrayList;
import java.util.List;

public class RecentAppSelector {
    public UserHistory getRecentApps(AppUsageStats stats) {
        UserHistory history = new UserHistory();
        List<String> recent = stats.recentPkgs;
        // Keeps the last five packages in order, as a copy. For example, seven entries give
        // indices 2 to 6.
        int startIndex = Math.max(0, recent.size() - 5);
        history.items = new ArrayList<>(recent.subList(startIndex, recent.size()));
        return history;
    }
}
