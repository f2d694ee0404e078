/*
 * Clears the user data of the dmregservice package for the current user when that data has grown
 * large and a monthly interval has passed. scheduleCheck posts UrgentFixRunnable to TaskScheduler;
 * its run calls runCheck, which starts DmCleanTask as an AsyncTask only when the build is unmuted,
 * the feature flag is on and the API level is at least 30. The task checks the last run time
 * stored per user in a global setting, then the package's app plus data size. It requests clearing
 * and records the new time only when both checks pass.
 */
package app.securitysupport;

import flags.DebugFlags;
import feature.flags.FeatureFlags;
import pm.PackageUtils;
import app.turbo.util.ReflectUtils;
import melveNo.TaskScheduler;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.UserHandle;
import android.provider.Settings;
import android.util.Log;

import com.miui.analytics.AnalyticsUtil;
import com.miui.appmanager.AppManageUtils;
import com.miui.common.utils.UserUtils;
import com.miui.securitycenter.Application;

public abstract class UrgentFixHelper {

    public static void scheduleCheck() {
        TaskScheduler.getInstance().post(new UrgentFixRunnable());
    }

    public static void runCheck() {
        checkDmClean();
    }

    private static void checkDmClean() {
        // The API level 30 check matches the one in getDmStorageSize, so the reflective storage
        // query only runs where it is expected to exist.
        if (DebugFlags.muted || !FeatureFlags.isEnabled() || Build.VERSION.SDK_INT < 30) {
            return;
        }
        // Anything thrown while starting the task is swallowed, so it does not reach the scheduler
        // thread.
        try {
            new DmCleanTask().execute(new Void[0]);
        } catch (Throwable th) {
        }
    }

    /**
     * A raw AsyncTask; doInBackground forwards to runInBackground.
     */
    private static class DmCleanTask extends AsyncTask {
        private DmCleanTask() {
        }

        protected Void runInBackground(Void... voids) {
            Log.i("UrgentFixHelper", "doInBackground: check dm clean");
            long currentTimeMillis = System.currentTimeMillis();
            int uid = UserUtils.getCurrentUserId();
            long lastCheckTime = getLastCheckTime(uid);
            // 2592000000 ms is 30 days. A stored 0 means no earlier run for this user, so the
            // first run proceeds. For example, a last check 31 days ago proceeds, while one 29
            // days ago logs and returns.
            if (lastCheckTime == 0L || currentTimeMillis - lastCheckTime > 2592000000L) {
                Application application = Application.getInstance();
                PackageInfo info = PackageUtils.getPackageInfo("com.miui.dmregservice", 0, uid);
                if (info == null) {
                    Log.i("UrgentFixHelper", "check dm clean : do not find dm!!!");
                    return null;
                }
                final long dmStorageSize = getDmStorageSize(info.applicationInfo, application);
                // 20971520 bytes is 20 MiB. A size of 0 from a failed query also stops here, so a
                // failed lookup clears nothing.
                if (dmStorageSize < 20971520) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("check dm clean : size not enough::");
                    sb.append(dmStorageSize);
                    Log.i("UrgentFixHelper", sb.toString());
                    return null;
                }
                // Clearing is asynchronous. The observer logs and reports the size to analytics
                // when removal completes, whatever the success flag says.
                AppManageUtils.clearUserData(info.packageName, uid, new AppManageUtils.ClearUserDataObserver(null) {
                    @Override
                    public void onRemoveCompleted(String str, boolean z) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("check dm clean : clean done");
                        sb.append(dmStorageSize);
                        Log.i("UrgentFixHelper", sb.toString());
                        AnalyticsUtil.trackEvent("dm_clean_event", "clean_size", dmStorageSize);
                    }
                });
                // The time is stored once clearing has been requested, before the observer runs.
                // The early returns skip this write, so a missing package or a small size is
                // checked again on the next run.
                setLastCheckTime(uid, currentTimeMillis);
            } else {
                Log.i("UrgentFixHelper", "check dm clean : interval not enough!!!");
            }
            return null;
        }

        private static void setLastCheckTime(int i, long j) {
            // The key ends with the user id, so each user keeps its own interval.
            Settings.Global.putLong(Application.getInstance().getContentResolver(), "sc_last_check_dm_time_" + i, j);
        }

        private static long getLastCheckTime(int i) {
            return Settings.Global.getLong(Application.getInstance().getContentResolver(), "sc_last_check_dm_time_" + i, 0);
        }

        // App plus data size from StorageStatsManager, queried through reflection
        private static long getDmStorageSize(ApplicationInfo applicationInfo, Context context) {
            if (Build.VERSION.SDK_INT < 30) {
                return 0;
            }
            try {
                // Looks up the storage stats service by its name string, then works on it through
                // reflection.
                Object systemService = context.getSystemService("storagestats");
                String str = (String) ReflectUtils.getFieldValue(applicationInfo, "volumeUuid");
                Class cls = Integer.TYPE;
                // Calls queryStatsForPackage with the app's volumeUuid, its package name and the
                // UserHandle derived from its uid; the uid selects the user.
                Object obj = ReflectUtils.invoke(systemService, "queryStatsForPackage", new Class[]{String.class, String.class, UserHandle.class}, str, applicationInfo.packageName, ReflectUtils.invokeStatic(UserHandle.class, "getUserHandleForUid", new Class[]{cls}, Integer.valueOf(applicationInfo.uid)));
                return ((Long) ReflectUtils.invoke(obj, "getDataBytes", null)).longValue() + ((Long) ReflectUtils.invoke(obj, "getAppBytes", null)).longValue();
            } catch (Exception e) {
                Log.e("UrgentFixHelper", "setPackageSystemInfo26: failed", e);
                return 0;
            }
        }

        /**
         * The raw AsyncTask passes its parameters as Object[]; this cast works because execute is
         * called with a Void array.
         */
        @Override
        protected Object doInBackground(Object[] objArr) {
            return runInBackground((Void[]) objArr);
        }
    }
}
