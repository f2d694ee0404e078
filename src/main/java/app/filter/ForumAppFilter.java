/*
 * Reports a match when any package in a fixed list is installed and was last used within thirty
 * days. Last-use times come from the usage stats service and are cached in matches for five
 * minutes, with lastCheckTime gating each refresh. Every matches call checks recency again against
 * the current clock and then logs the cached list.
 */
package app.filter;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.UserHandle;
import android.util.Log;

import com.miui.appmanager.AppManageUtils;
import com.miui.common.utils.UserUtils;
import com.miui.common.utils.PackageUtils;
import com.miui.securitycenter.Application;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ForumAppFilter implements Filter {
    private static final List<String> forumPackages = new ArrayList();
    /**
     * Zero until the first refresh, which makes needsRefresh return true on the first call.
     */
    private long lastCheckTime;
    private List<UsageItem> matches = new ArrayList();
    private UsageStatsManager usageStats;

    private static class UsageItem {
        String packageName;
        long lastOpenTime;

        public UsageItem(String str, long j) {
            this.packageName = str;
            this.lastOpenTime = j;
        }

        // Opened within the last 30 days
        public boolean isRecent() {
            // 2592000000 ms is 30 × 24 × 3600 × 1000; a lastOpenTime in the future gives a
            // negative difference and still counts as recent.
            return System.currentTimeMillis() - this.lastOpenTime <= 2592000000L;
        }

        public String toString() {
            return "ItemBean{pkg='" + this.packageName + '\'' + ", lastOpenTime=" + this.lastOpenTime + '}';
        }
    }

    static {
        forumPackages.add("com.coolapk.market");
        forumPackages.add("com.xiaomi.vipaccount");
    }

    public ForumAppFilter(Context context) {
        this.usageStats = (UsageStatsManager) context.getSystemService("usagestats");
    }

    // Usage data is cached for five minutes
    private boolean needsRefresh() {
        long j = this.lastCheckTime;
        // 300000 ms is five minutes, so a lastCheckTime of 1000000 triggers a refresh once the
        // clock passes 1300000.
        return j == 0 || System.currentTimeMillis() - j > 300000;
    }

    public boolean matches() {
        if (needsRefresh()) {
            UserHandle userHandle = UserUtils.getUserHandle();
            // Cleared before refilling, so a package that is uninstalled or drops out of the usage
            // map stops matching after the next refresh.
            this.matches.clear();
            Map<String, Long> lastUseTimes = AppManageUtils.getLastUseTimeMap(this.usageStats, userHandle.getIdentifier());
            for (String str : forumPackages) {
                if (PackageUtils.isPackageInstalled(Application.getInstance(), str)) {
                    Long l = lastUseTimes.get(str);
                    // An installed package with no entry in the usage map is skipped and can never
                    // match.
                    if (l != null) {
                        this.matches.add(new UsageItem(str, l.longValue()));
                    }
                }
            }
            this.lastCheckTime = System.currentTimeMillis();
        }
        // Stops at the first recent entry; an empty list gives false.
        boolean z = false;
        Iterator<UsageItem> it = this.matches.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            UsageItem next = it.next();
            if (next != null && next.isRecent()) {
                z = true;
                break;
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("match: ");
        sb.append(this.matches);
        Log.i("ForumAppFilter", sb.toString());
        return z;
    }
}
