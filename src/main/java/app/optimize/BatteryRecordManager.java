/*
 * Runs the power scan on BackgroundExecutor and keeps its last result in one shared instance.
 * startScan refreshes the battery stats and sorts apps into abnormal and savable categories by
 * their share of total power. It then swaps both lists in under the instance lock and posts the
 * results to the listener on the main thread. The list getters return copies made under the same
 * lock, and each scan narrows rectifiedItems to the apps that are still abnormal.
 */
package app.optimize;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.miui.fenrimex.legacypowerrank.BatteryData;
import com.miui.fenrimex.legacypowerrank.BatteryStatsHelper;

import java.util.ArrayList;
import java.util.List;

import app.power.BackgroundExecutor;
import app.scan.result.ScanItem;

/**
 * The power scan: from the platform's battery use since the last full charge it finds apps that
 * drew a large share (abnormal, a risk) and user apps that drew power and can be saved on.
 */
public class BatteryRecordManager {
    private static final BatteryRecordManager INSTANCE = new BatteryRecordManager();
    /** Share of the total, in percent, above which an app counts as abnormal. */
    private static final int MIN_VALUE = 5;
    private static final int MAX_VALUE = 100;
    private final List<String> abnormalApps = new ArrayList<>();
    private final List<String> savableApps = new ArrayList<>();
    private final List<String> rectifiedItems = new ArrayList<>();

    /**
     * isCancelled is polled on the background thread between apps, while the other callbacks
     * arrive on the main thread.
     */
    public interface TaskListener {
        void onItemScanned(ScanItem item);

        void onScanStarted();

        void onCategoryScanned(ScanCategory category, boolean finished);

        void onScanFinished();

        boolean isCancelled();
    }

    public static BatteryRecordManager getInstance() {
        return INSTANCE;
    }

    public void startScan(Context context, final TaskListener listener) {
        final Context appContext = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        BackgroundExecutor.execute(() -> {
            main.post(listener::onScanStarted);
            BatteryStatsHelper.refreshBatteryStats();
            double total = BatteryStatsHelper.getTotalPower();
            ScanCategory abnormal = new ScanCategory("abnormal");
            ScanCategory savable = new ScanCategory("savable");
            PackageManager pm = appContext.getPackageManager();
            for (BatteryData data : BatteryStatsHelper.getSoftwareList()) {
                // On cancel the task returns at once, so the shared lists keep the previous scan's
                // results and onScanFinished is never posted.
                if (listener.isCancelled()) {
                    return;
                }
                String pkg = data.getPackageName();
                if (pkg == null || pkg.equals(appContext.getPackageName())) {
                    continue;
                }
                // Example: with total 200, an app at 12 gives 12*100/200 = 6, which is at least 5,
                // so it is abnormal. An app at 8 gives 4 and goes on to the user-app test. With a
                // total of 0 or below, no app is abnormal. Because of the else-if, an app lands in
                // at most one category.
                if (total > 0 && data.getValue() * 100 / total >= MIN_VALUE) {
                    abnormal.packages.add(pkg);
                } else if (isUserApp(pm, pkg)) {
                    savable.packages.add(pkg);
                }
            }
            // Inside the lambda, this is the manager instance, so this block and the synchronized
            // getters share one lock.
            synchronized (this) {
                abnormalApps.clear();
                abnormalApps.addAll(abnormal.packages);
                savableApps.clear();
                savableApps.addAll(savable.packages);
                rectifiedItems.retainAll(abnormalApps);
            }
            // Abnormal is reported first with finished false, then savable with true, then
            // onScanFinished, all in one main-thread task.
            main.post(() -> {
                listener.onCategoryScanned(abnormal, false);
                listener.onCategoryScanned(savable, true);
                listener.onScanFinished();
            });
        });
    }

    private static boolean isUserApp(PackageManager pm, String pkg) {
        try {
            // A clear FLAG_SYSTEM bit means a user app, and a package that can't be found counts
            // as not a user app.
            return (pm.getApplicationInfo(pkg, 0).flags & ApplicationInfo.FLAG_SYSTEM) == 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public synchronized List<String> getAbnormalApps() {
        return new ArrayList<>(abnormalApps);
    }

    public synchronized List<String> getSavableApps() {
        return new ArrayList<>(savableApps);
    }

    public synchronized List<String> getRiskItems() {
        // Example: abnormal [a, b] with rectified [b] gives [a].
        List<String> risks = new ArrayList<>(abnormalApps);
        risks.removeAll(rectifiedItems);
        return risks;
    }

    public synchronized List<String> getRectifiedItems() {
        return new ArrayList<>(rectifiedItems);
    }

    public synchronized int getProblemCount() {
        return getRiskItems().size();
    }

    public synchronized int getSuggestCount() {
        return savableApps.size();
    }

    public boolean isDisabled() {
        return false;
    }

    public int getMinValue() {
        return MIN_VALUE;
    }

    public int getMaxValue() {
        return MAX_VALUE;
    }
}
