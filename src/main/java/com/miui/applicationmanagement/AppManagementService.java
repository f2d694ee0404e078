/*
 * Runs a periodic background job that settles a one-time permission-merge state and reports
 * app-management switch states. scheduleMergeJob registers a persisted job with id 207 unless one
 * is already pending, and onStartJob hands the work to MergeStatusTask on an AsyncTask thread. The
 * task first updates a settings value, a shared preference or the installer provider's merge URI.
 * It then sends merge status at once on a provisioned device, or defers it to MergeStatusObserver
 * until provisioning changes. Finally it reports per-app switch states.
 */
package com.miui.applicationmanagement;

import report.MergeStatusReporter;

import android.app.AppOpsManager;
import android.app.AppOpsManagerCompat;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import app.onetrack.helper.OneTrackHelper;

import com.miui.analytics.AnalyticsUtil;
import com.miui.appmanager.AppManageUtils;
import com.miui.permcenter.PermissionFeatureFlags;
import com.miui.permcenter.compact.SystemPropertiesCompat;
import com.miui.securitycenter.Application;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import device.DeviceSetupUtils;
import settings.SettingsCompat;

public class AppManagementService extends JobService {
    private static final Uri PROHIBIT_INSTALL_URI = Uri.parse("content://com.miui.packageInstaller.provider.ProhibitInstallOtherAppProvider");
    public static final Uri PERMISSION_MERGE_URI = Uri.withAppendedPath(PROHIBIT_INSTALL_URI, "permissionMerge");
    /**
     * Fixed when the class loads, from the device's first API level; see the static block.
     */
    private static final boolean isApi35OrLater;
    private Context context;

    static class MergeStatusTask extends AsyncTask<Void, Void, Void> {
        private final AppOpsManager appOps;
        /**
         * Held weakly so the task does not keep the context alive. If the reference is cleared,
         * the first use throws and the catch in doInBackground logs it.
         */
        private final WeakReference contextRef;

        public MergeStatusTask(Context context) {
            this.contextRef = new WeakReference(context);
            this.appOps = (AppOpsManager) Application.getAppContext().getSystemService(Context.APP_OPS_SERVICE);
        }

        /**
         * Maps ops 10047 to 10050 to report keys; any other op yields the literal string "null".
         */
        private String getSwitchName(int op) {
            if (op != 10047) {
                if (op != 10048) {
                    if (op != 10049) {
                        if (op != 10050) {
                            return "null";
                        }
                        return "hidden_id_switch";
                    }
                    return "palm_rejection_switch";
                }
                return "prevent_wrong_install_switch";
            }
            return "isolated_storage_switch";
        }

        /**
         * Op 10048 is judged by the install-allowed check instead of app ops. Every other op
         * counts as allowed only when the app-op check returns 1.
         */
        private boolean isOpAllowed(Context context, int op, ApplicationInfo applicationInfo) {
            int uid = applicationInfo.uid;
            String packageName = applicationInfo.packageName;
            if (op == 10048) {
                return AppManageUtils.isAppInstallAllowed(context, uid, packageName);
            }
            if (AppOpsManagerCompat.checkOpNoThrow(this.appOps, op, uid, packageName) == 1) {
                return true;
            }
            return false;
        }

        /**
         * Sends an empty map, and only when app-chain management is supported and data upload is
         * enabled. It is called directly from doInBackground or later from MergeStatusObserver.
         */
        void sendMergeStatus(Context context) {
            if (PermissionFeatureFlags.appChainManagementSupported && AnalyticsUtil.isDataUploadingEnabled()) {
                MergeStatusReporter.sender.send(context, new HashMap());
            }
        }

        /**
         * A switch is reported only when its feature flag is on, so the set of keys varies by
         * device.
         */
        private boolean getSwitchState(int op) {
            if (op == 10047) {
                return PermissionFeatureFlags.isIsolatedMode();
            }
            if (op == 10048) {
                return PermissionFeatureFlags.installManagementSupported;
            }
            if (op == 10049) {
                return PermissionFeatureFlags.appChainManagementSupported;
            }
            if (op != 10050) {
                return false;
            }
            return PermissionFeatureFlags.reservedFlag;
        }

        /**
         * Builds one map per non-system app for user 0 and sends the whole list as one "receive"
         * event. For example, with only the app-chain flag on, an app yields package_name plus
         * palm_rejection_switch on or off; with no flag on, each map holds just package_name.
         */
        private void reportAppPermissions() {
            Context context = (Context) this.contextRef.get();
            List<PackageInfo> packages = AppManageUtils.getInstalledPackagesAsUser(context.getPackageManager(), 64, 0);
            ArrayList arrayList = new ArrayList();
            // A null package list produces an empty report rather than an error.
            for (int i = 0; packages != null && i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if (packageInfo != null) {
                    ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                    // Only non-system apps are reported
                    if (applicationInfo != null && (applicationInfo.flags & 1) == 0) {
                        HashMap hashMap = new HashMap();
                        hashMap.put("package_name", applicationInfo.packageName);
                        for (int op = 10047; op <= 10050; op++) {
                            if (getSwitchState(op)) {
                                hashMap.put(getSwitchName(op), isOpAllowed(context, op, applicationInfo) ? "on" : "off");
                            }
                        }
                        arrayList.add(hashMap);
                    }
                }
            }
            OneTrackHelper.trackSafeSpaceStatus("receive", arrayList);
        }

        protected Void doInBackground(Void... voidArr) {
            Context context = (Context) this.contextRef.get();
            try {
                // The settings value and the preference share one name but are separate stores.
                // The block below runs only while the settings value is false.
                boolean mergeStatus = SettingsCompat.getBoolean(context.getContentResolver(), "packageinstaller_guide_install_permisson_merge_status", false);
                SharedPreferences sharedPreferences = context.getSharedPreferences("first_v_forbidden_chain_merge_status", 0);
                Log.d("AppManagementService", "doInBackground: " + mergeStatus);
                if (!mergeStatus) {
                    if (PermissionFeatureFlags.supportsObviDorControlLevel()) {
                        boolean alreadyMerged = sharedPreferences.getBoolean("first_v_forbidden_chain_merge_status", false);
                        // Before first API level 35, or once the preference records an earlier
                        // first pass, an update is sent to the installer's merge URI. On the first
                        // pass of a device whose first level is 35 or later, only the settings
                        // value and the preference are set, so the next run sees mergeStatus true
                        // and skips the whole block.
                        if (!AppManagementService.isApi35OrLater() || alreadyMerged) {
                            context.getContentResolver().update(AppManagementService.PERMISSION_MERGE_URI, new ContentValues(), (String) null, (String[]) null);
                            Log.d("AppManagementService", "doInBackground: update");
                        } else {
                            Log.d("AppManagementService", "setStatus: " + SettingsCompat.setBoolean(context.getContentResolver(), "packageinstaller_guide_install_permisson_merge_status", true));
                            sharedPreferences.edit().putBoolean("first_v_forbidden_chain_merge_status", true).apply();
                        }
                    } else if (AppManagementService.isApi35OrLater()) {
                        sharedPreferences.edit().putBoolean("first_v_forbidden_chain_merge_status", true).apply();
                    }
                }
                // On a device that is not yet provisioned, the status is sent later, when the
                // observer sees device_provisioned change.
                if (!DeviceSetupUtils.isProvisioned(context)) {
                    context.getContentResolver().registerContentObserver(Settings.Global.getUriFor("device_provisioned"), false, new MergeStatusObserver(this, new Handler(), context));
                } else {
                    sendMergeStatus(context);
                }
                reportAppPermissions();
            } catch (Exception e) {
                Log.e("AppManagementService", "doInBackground: ", e);
            }
            return null;
        }
    }

    static {
        boolean atLeast35;
        // The property is unset on a device that first shipped with the release it runs.
        if (Integer.parseInt(SystemPropertiesCompat.getString("ro.product.first_api_level", String.valueOf(android.os.Build.VERSION.SDK_INT))) >= 35) {
            atLeast35 = true;
        } else {
            atLeast35 = false;
        }
        isApi35OrLater = atLeast35;
    }

    static boolean isApi35OrLater() {
        return isApi35OrLater;
    }

    /**
     * Checking pending jobs for id 207 first stops repeated calls from replacing the existing
     * schedule.
     */
    public static void scheduleMergeJob(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            List<JobInfo> allPendingJobs = jobScheduler.getAllPendingJobs();
            if (allPendingJobs != null) {
                for (JobInfo jobInfo : allPendingJobs) {
                    if (jobInfo.getId() == 207) {
                        return;
                    }
                }
            }
            Random random = new Random();
            TimeUnit timeUnit = TimeUnit.HOURS;
            // A random delay from 0 to just under 3 hours, fixed once at scheduling time. For
            // example, 5,400,000 ms gives a period of 91,800,000 ms (25.5 h).
            long randomDelayMillis = (long) random.nextInt((int) timeUnit.toMillis(3));
            long periodMillis = timeUnit.toMillis(24);
            // Persisted so the schedule survives a reboot, and run only when some network
            // connection is available.
            jobScheduler.schedule(new JobInfo.Builder(207, new ComponentName(context, AppManagementService.class)).setPersisted(true).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).setPeriodic(periodMillis + randomDelayMillis).build());
            Log.d("AppManagementService", "set: init");
        }
    }

    public boolean onStartJob(JobParameters jobParameters) {
        Context applicationContext = getApplicationContext();
        this.context = applicationContext;
        Log.d("AppManagementService", "onStartJob");
        MergeStatusTask mergeStatusTask = new MergeStatusTask(this.context);
        Void[] voidArr = new Void[0];
        // The application context is passed so the task does not hold the service instance.
        mergeStatusTask.execute(voidArr);
        // Returning false tells the system the work is already finished, so it does not wait for
        // the AsyncTask and no jobFinished call is made.
        return false;
    }

    public boolean onStopJob(JobParameters jobParameters) {
        // False asks the system not to reschedule after an early stop; the running task is not
        // cancelled.
        return false;
    }
}
