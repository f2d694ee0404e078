/*
 * Runs on-device app prediction through a lazily created singleton that trains and loads a
 * recommender, then asks it for ranked package lists from four models (mnn, bayes, pbb and
 * commixture) and keeps the latest lists in fields. predict produces nothing until initModels has
 * set the initialized flag, either at once when no stored records exist or later in the training
 * callback. onForegroundAppChange filters each foreground package, saves it as training data,
 * records it, and schedules a ForegroundChangeTask. That task reports the package's position in
 * each of the four last lists to a tracker. After a successful prediction, an InitTask queued on
 * the scheduler saves the prediction list, and other callers read the lists through
 * getCommixturePredictApps and getFilteredRecentApps.
 */
package app.predict;

import melveNo.TaskScheduler;

import android.app.usage.UsageStats;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import flags.DebugFlags;
import app.predict.db.PredictAppDbHelper;
import app.recommend2.AppRecommender;
import app.recommend2.AppRecommenderLoader;
import app.recommend2.JsonResultCallback;

import com.miui.apppredict.bean.RespImpl;
import com.miui.apppredict.utils.AppFilterUtils;
import com.miui.apppredict.utils.PredictAppRecorder;
import com.miui.apppredict.utils.PredictCountTracker;
import com.miui.apppredict.utils.RecentUsageHelper;
import com.miui.apppredict.utils.XSpaceUtils;
import com.miui.mlkit.mobilerec.bean.PredictApp;
import com.miui.mlkit.mobilerec.bean.ResultWithMetrics;
import com.miui.mlkit.mobilerec.bean.TrainPlanBean;
import com.miui.securitycenter.Application;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class AppPredictManager {

    private static final String TAG = "AppPredictManager";

    private final Context context;

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AppPredictManager sInstance;

    private AppRecommender modelManager;

    private RespImpl respImpl;

    /**
     * Set only by initModels, either directly or inside the training callback; volatile so that
     * predict sees the change when called on another thread.
     */
    private volatile boolean initialized;

    /**
     * The four list fields hold the last ranked result of each model. predict replaces them with
     * new lists instead of changing them in place, and they stay empty until the first successful
     * predict, so any rank lookup before that records -100.
     */
    private List<String> bayesApps = new ArrayList<>();

    private List<String> pbbApps = new ArrayList<>();

    private List<String> mnnApps = new ArrayList<>();

    private List<String> commixtureApps = new ArrayList<>();

    /**
     * Uses the application context for its whole lifetime and gives the recommender the app's
     * files directory as its storage path.
     */
    private AppPredictManager() {
        this.context = Application.getInstance();
        String filesPath = context.getFilesDir().getAbsolutePath();
        modelManager = AppRecommenderLoader.create(context, context.getResources(), filesPath);
        respImpl = RespImpl.getInstance();
    }

    /**
     * Static bridge that lets ForegroundChangeTask reach the private updateRankings.
     */
    public static void notifyForegroundApp(AppPredictManager predictNative, String packageName) {
        predictNative.updateRankings(packageName);
    }

    /**
     * Builds training data from system usage stats, for use when no stored records exist. The list
     * is walked from last to first, and a package is kept only if it has a launch intent and a
     * positive foreground time. Each kept package becomes a PredictApp with its last-used time and
     * a second time 3000 larger, plus the current wifi state.
     */
    private List<PredictApp> getUsageRecentApps() {
        ArrayList<PredictApp> recentApps = new ArrayList<>();
        List<UsageStats> usageStatsList = RecentUsageHelper.getInstance().getRecentApps();
        PackageManager packageManager = context.getPackageManager();

        for (int i = usageStatsList.size() - 1; i >= 0; i--) {
            UsageStats usageStats = usageStatsList.get(i);
            String packageName = usageStats.getPackageName();
            boolean available = true;
            if (packageManager.getLaunchIntentForPackage(packageName) == null
                    || usageStats.getTotalTimeInForeground() <= 0) {
                available = false;

            }
            if (available) {
                String wifiState = PredictAppRecorder.getInstance().getWifiState();
                long lastTimeUsed = usageStats.getLastTimeUsed();
                recentApps.add(new PredictApp(packageName, lastTimeUsed, 3000 + lastTimeUsed,
                        wifiState));
            }
        }

        // Removing before putting moves a repeated package to the end, so each package appears
        // once, at the place of its last occurrence in recentApps; for example [a, b, a] becomes
        // [b, a].
        LinkedHashMap latestByPackage = new LinkedHashMap();
        Iterator<PredictApp> iterator = recentApps.iterator();
        while (iterator.hasNext()) {
            PredictApp app = iterator.next();
            latestByPackage.remove(app.getPkg());
            latestByPackage.put(app.getPkg(), app);
        }
        return new ArrayList(latestByPackage.values());
    }

    public static AppPredictManager getInstance() {
        //single check
        if (sInstance == null) {
            //sync for multi threads
            synchronized (AppPredictManager.class) {
                //double check
                if (sInstance == null) {
                    sInstance = new AppPredictManager();
                }
            }
        }
        return sInstance;
    }

    // calculate best accurate rank
    private void updateRankings(String packageName) {
        updateBayesRank(packageName);
        updatePbbRank(packageName);
        updateMnnRank(packageName);
        updateCommixtureRank(packageName);
    }

    // -100 is recorded when the app is not among the first 21 predictions
    private void updateBayesRank(String packageName) {
        // indexOf gives 0 for the top prediction and -1 when the package is absent. Position 4
        // records 4, while position 25 or an absent package records -100.
        int index = bayesApps.indexOf(packageName);
        if (index >= 0 && index <= 20) {
            PredictCountTracker.recordBayesClick(index);
        } else {
            PredictCountTracker.recordBayesClick(-100);
        }
    }

    /**
     * Same bounds check as the bayes rank, reported to the commixture counter.
     */
    private void updateCommixtureRank(String packageName) {
        int index = commixtureApps.indexOf(packageName);
        if (index >= 0 && index <= 20) {
            PredictCountTracker.recordCommixtureClick(index);
        } else {
            PredictCountTracker.recordCommixtureClick(-100);
        }
    }

    /**
     * Same bounds check, with mnn ranks going to the tracker's plain recordClick.
     */
    private void updateMnnRank(String packageName) {
        int index = mnnApps.indexOf(packageName);
        if (index >= 0 && index <= 20) {
            PredictCountTracker.recordClick(index);
        } else {
            PredictCountTracker.recordClick(-100);
        }
    }

    /**
     * Same bounds check, with pbb ranks going to the tracker's bayes-new counter.
     */
    private void updatePbbRank(String packageName) {
        int index = pbbApps.indexOf(packageName);
        if (index >= 0 && index <= 20) {
            PredictCountTracker.recordBayesNewClick(index);
        } else {
            PredictCountTracker.recordBayesNewClick(-100);
        }
    }

    /**
     * The space suffix is stripped only for the filter checks. The original packageName, suffix
     * included, is what gets saved, recorded and ranked.
     */
    public void onForegroundAppChange(String packageName) {
        String formattedPackageName = packageName;
        // remove sapce package suffix
        if (XSpaceUtils.isXspacePackage(packageName)) {
            formattedPackageName = XSpaceUtils.stripProcessSuffix(packageName);
        }
        // The package goes on only if it is outside the excluded set and also present in the
        // recent packages list.
        if (!AppFilterUtils.excludedFromWidgetPackages.contains(formattedPackageName)
                && XSpaceUtils.getRecentPackages(context).contains(formattedPackageName)) {
            respImpl.saveTrainData(packageName, context);
            PredictAppRecorder.getInstance().recordApp(packageName);
            // Ranking runs later on the scheduler and reads the lists as they are at run time,
            // which may already be replaced by a newer predict.
            TaskScheduler.getInstance().runLight(new ForegroundChangeTask(this, packageName));
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("ForegroundAppChange: ");
            sb.append(packageName);
            sb.append(", ignore !");
            Log.d(TAG, sb.toString());
        }
    }

    /**
     * Returns a copy of the first count entries, or the whole list when it is shorter; for
     * example, with 3 apps and a count of 5 all 3 come back. count must not be negative.
     */
    public List<String> getCommixturePredictApps(int count) {
        if (commixtureApps.size() < count) {
            return new ArrayList(commixtureApps);
        }
        return new ArrayList(commixtureApps.subList(0, count));
    }

    /**
     * Walks the mnn list in ranked order, skips null, empty or non-recent packages, and stops once
     * expectedSize entries are collected. For example, with [a, x, b, c], x not recent and
     * expectedSize 2, the result is [a, b].
     */
    public List<String> getFilteredRecentApps(int expectedSize) {
        List<String> filteredList = new ArrayList<>();
        List<String> installedPackages = XSpaceUtils.getRecentPackages(context);
        Iterator<String> it = mnnApps.iterator();
        while (it.hasNext()) {
            String pkg = it.next();
            if (pkg == null || pkg.isEmpty() || !installedPackages.contains(pkg)) {
                continue;
            }
            filteredList.add(pkg);
            // ensure expected size
            if (filteredList.size() >= expectedSize) {
                break;
            }
        }
        return filteredList;
    }

    /**
     * Reports the recommender's sample count, turned into a string.
     */
    public String getMnnVersion() {
        return String.valueOf(modelManager.getSampleCount());
    }

    /**
     * Reports the recommender's model version, turned into a string.
     */
    public String getBayesVersion() {
        return String.valueOf(modelManager.getModelVersion());
    }

    public void initModels() {
        List<PredictApp> queryRecentApps = PredictAppDbHelper.getInstance(context).queryRecentApps();
        Log.i(TAG, "initModels size: " + queryRecentApps.size());
        // With no stored records, the model trains synchronously from usage stats and is marked
        // ready at once, without an immediate predict.
        if (queryRecentApps.isEmpty()) {
            modelManager.trainModel(getUsageRecentApps());
            initialized = true;
        } else {
            // Tops the recorder up to five apps from the newest stored records. With 2 already
            // recorded and 10 records, size is 3, and records 9, 8 and 7 are collected. They are
            // then recorded in reverse, 7 first and 9 last, which keeps their stored order.
            int size = 5 - PredictAppRecorder.getInstance().getPredictApps().size();
            if (size > 0) {
                int index = queryRecentApps.size() - 1;
                List recentPackages = new ArrayList();
                while (size > 0 && index >= 0) {
                    recentPackages.add(queryRecentApps.get(index).mPkg);
                    size--;
                    index--;
                }
                for (int i = recentPackages.size() - 1; i >= 0; i--) {
                    String packageName = (String) recentPackages.get(i);
                    PredictAppRecorder.getInstance().recordApp(packageName);
                }
            }
            // When training finishes, the callback hands any non-null configs to the tracker,
            // marks the models ready and predicts right away.
            modelManager.trainAsync(queryRecentApps, new JsonResultCallback() {
                @Override // app.recommend2.JsonResultCallback
                public void onResult(JSONObject configuration, JSONObject bayesConfig, JSONObject pbbConfig) {
                    if (bayesConfig != null) {
                        PredictCountTracker.trainBayesConfig(bayesConfig);

                    }
                    if (pbbConfig != null) {
                        PredictCountTracker.trainBayesNewConfig(pbbConfig);
                    }
                    initialized = true;
                    predict();
                }
            });
        }
        // Runs in both branches, after trainModel returns or once trainAsync has been started.
        modelManager.loadModel(XSpaceUtils.getRecentPackages(context));
    }

    public void predict() {
        // Needs both the ready flag and recorded apps; if either is missing, only the closing log
        // runs.
        if (initialized && PredictAppRecorder.getInstance().hasPredictApps()) {
            List<PredictApp> predictApps = PredictAppRecorder.getInstance().getPredictApps();
            ResultWithMetrics resultWithMetrics = null;
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("predict: recentApps size = ");
                sb.append(predictApps.size());
                Log.i(TAG, sb.toString());
                // An exception here is logged and then treated like a null result, so the previous
                // lists stay in place.
                resultWithMetrics = modelManager.recommend(predictApps);
            } catch (Exception e) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("predict has error, e:");
                sb2.append(e);
                Log.e(TAG, sb2.toString());
            }
            if (resultWithMetrics == null) {
                Log.e(TAG, "predict: result is null");
                return;
            }
            // Each list is copied into a new ArrayList before it is stored.
            mnnApps = new ArrayList(resultWithMetrics.mnnapps);
            bayesApps = new ArrayList(resultWithMetrics.bayesapps);
            pbbApps = new ArrayList(resultWithMetrics.pbbapps);
            commixtureApps = new ArrayList(resultWithMetrics.apps);
            if (DebugFlags.secDebug) {
                StringBuilder sb3 = new StringBuilder();
                sb3.append("predict: recentApps = ");
                sb3.append(predictApps.toString());
                Log.d(TAG, sb3.toString());
                StringBuilder sb4 = new StringBuilder();
                sb4.append("predict: mLastPredictListMnn = ");
                sb4.append(mnnApps);
                Log.d(TAG, sb4.toString());
                StringBuilder sb5 = new StringBuilder();
                sb5.append("predict: mLastPredictListBayes = ");
                sb5.append(bayesApps);
                Log.d(TAG, sb5.toString());
                StringBuilder sb6 = new StringBuilder();
                sb6.append("predict: mLastPredictListPbb = ");
                sb6.append(pbbApps);
                Log.d(TAG, sb6.toString());
                StringBuilder sb7 = new StringBuilder();
                sb7.append("predict: mLastPredictListCommixture = ");
                sb7.append(commixtureApps);
                Log.d(TAG, sb7.toString());
            }
            try {
                // Saving the list is queued, and a failure to queue it is only logged. Both paths
                // return, so the skip log below is written only when prediction did not run.
                TaskScheduler.getInstance().runLight(new InitTask());
                return;
            } catch (Exception e) {
                StringBuilder sb8 = new StringBuilder();
                sb8.append("predict: updatePreferenceStore has error, e:");
                sb8.append(e);
                Log.e(TAG, sb8.toString());
                return;
            }
        }
        StringBuilder sb9 = new StringBuilder();
        sb9.append("predict: mIsInitBayesAndPbb = ");
        sb9.append(initialized);
        sb9.append(" isAvailable = ");
        sb9.append(PredictAppRecorder.getInstance().hasPredictApps());
        Log.d(TAG, sb9.toString());
    }

    public void removeOldData() {
        respImpl.removeOldData(context);
    }

    /**
     * Trains from the saved training data under the given plan. Only the general configuration is
     * sent to the tracker here; the bayes and pbb configs are ignored.
     */
    public void trainModels(TrainPlanBean planBean) {
        List<PredictApp> trainData = respImpl.getTrainData(context);
        modelManager.trainWithPlan(trainData, planBean, new JsonResultCallback() {
            @Override // app.recommend2.JsonResultCallback
            public void onResult(JSONObject configuration, JSONObject bayesConfig, JSONObject pbbConfig) {
                if (configuration != null) {
                    PredictCountTracker.track("train_configuration", configuration.toString());

                }
            }

        });

    }
}
