/*
 * Keeps in-memory usage history for predicted apps: launch counts per package, the last five app
 * records, and up to 300 distinct package names ordered oldest first. recordRecentApp feeds both
 * queues, while addApps updates only the package queue. Every input must be a PredictApp, or the
 * cast throws.
 */
package app.predict3;

import app.data.SerializableRecord;

import com.miui.mlkit.mobilerec.bean.PredictApp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AppUsageStats {
    /**
     * Maps a package name to its Integer launch count.
     */
    public final HashMap launchCounts = new HashMap();
    public final LinkedList recentApps = new LinkedList();
    public final LinkedList recentPkgs = new LinkedList();

    public void addApps(List list) {
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            recordRecentPkg((PredictApp) iterator.next());
        }
    }

    public void countLaunch(SerializableRecord obj) {
        String str = ((PredictApp) obj).mPkg;
        if (launchCounts.containsKey(str)) {
            // Increments the existing count. A first launch stores 1 instead.
            launchCounts.put(str, Integer.valueOf(((Integer) launchCounts.get(str)).intValue() + 1));
        } else {
            launchCounts.put(str, 1);
        }
    }

    public void recordRecentApp(SerializableRecord obj) {
        PredictApp predictApp = (PredictApp) obj;
        // Caps the queue at five: the sixth record evicts the oldest.
        if (recentApps.size() >= 5) {
            recentApps.poll();
        }
        recentApps.offer(predictApp);
        recordRecentPkg(predictApp);
    }

    public final void recordRecentPkg(SerializableRecord obj) {
        PredictApp predictApp = (PredictApp) obj;
        int size = recentPkgs.size();
        // Move an already known package to the end; otherwise evict the oldest when full
        if (recentPkgs.contains(predictApp.mPkg)) {
            recentPkgs.remove(recentPkgs.indexOf(predictApp.mPkg));
        } else if (size >= 300) {
            recentPkgs.poll();
        }
        // For example, [a, b, c] plus b gives [a, c, b].
        recentPkgs.offer(predictApp.mPkg);
    }
}
