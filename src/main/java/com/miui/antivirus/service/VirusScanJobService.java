/*
 * Runs background jobs that find enabled accessibility services belonging to third-party apps that
 * are not platform-signed, send their APK paths to a bound remote antivirus server, and pass the
 * packages rated risky to the accessibility monitor for removal. Static methods queue a one-time
 * job with explicit paths, a one-shot cleaning job, or a periodic cleaning job. onStartJob binds
 * the server and dispatches by job id to a single worker thread. The worker waits for the binding
 * and scans, then releaseService unbinds before jobFinished reports whether to retry.
 */
package com.miui.antivirus.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.os.RemoteException;
import android.util.Log;

import app.antivirus.accessibility.AccessibilityServiceMonitor;
import app.antivirus.accessibility.AntiFraudAppList;
import com.miui.common.utils.AppListUtils;
import com.miui.guardprovider.aidl.IAntiVirusServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class VirusScanJobService extends JobService {

    private static final String TAG = "VirusScanJobService";

    /**
     * These ids tell the three kinds of work apart in onStartJob. Scheduling an id again replaces
     * the pending job with that id.
     */
    private static final int JOB_ONE_TIME_ID = 210600;
    private static final int JOB_APP_REMOVAL_ID = 210601;
    private static final int JOB_PERIODIC_ID = 210610;

    /**
     * One thread runs the jobs in order, so a second job waits while the first is blocked on its
     * latches.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Counted down on the first connection and never reset, so later waits in the same service
     * instance return at once.
     */
    private final CountDownLatch connectedLatch = new CountDownLatch(1);
    private AccessibilityServiceMonitor configManager;
    private IAntiVirusServer antiVirusServer;
    /**
     * Set by the connection callbacks. releaseService unbinds only when this is true.
     */
    private boolean serviceBound;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            antiVirusServer = IAntiVirusServer.Stub.asInterface(service);
            serviceBound = true;
            // Wakes the worker thread blocked in doOneTimeJob or doCleaningJob.
            connectedLatch.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            antiVirusServer = null;
            serviceBound = false;
        }
    };

    /**
     * Queues the cleaning job only if a candidate exists and no job with this id is pending. The
     * job runs only on an unmetered network while the device is idle.
     */
    public static void scheduleCleaningJob(Context context) {
        List<String> packages = getInstalledVirusPackages(context);
        if (packages.isEmpty()) {
            Log.i(TAG, "Skipping..");
            return;
        }

        if (isJobPending(context, JOB_APP_REMOVAL_ID)) {
            return;
        }

        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        ComponentName component = new ComponentName(context, VirusScanJobService.class);
        JobInfo.Builder builder = new JobInfo.Builder(JOB_APP_REMOVAL_ID, component)
                .setPersisted(false)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
                .setRequiresDeviceIdle(true);

        // The battery-not-low constraint is available only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setRequiresBatteryNotLow(true);
        }

        scheduler.schedule(builder.build());
        Log.i(TAG, "schedule cleaning job.");
    }

    /**
     * Carries the given paths in the job extras. There is no pending check, so a new call replaces
     * an unfinished one.
     */
    public static void scheduleOneTimeJob(Context context, List<String> packages) {
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);

        PersistableBundle bundle = new PersistableBundle();
        bundle.putStringArray("one_time_job_scan_packages", packages.toArray(new String[0]));
        ComponentName component = new ComponentName(context, VirusScanJobService.class);
        // The backoff policy value 0 is linear, with a 15-minute initial delay applied when the
        // job asks to be rescheduled.
        JobInfo.Builder builder = new JobInfo.Builder(JOB_ONE_TIME_ID, component)
                .setPersisted(false)
                .setBackoffCriteria(15 * 60 * 1000L, 0)
                .setExtras(bundle);

        // Expedited jobs are available only from API 31.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setExpedited(true);
        }

        scheduler.schedule(builder.build());
    }

    /**
     * Starts a scan with an observer that fills uninstall and counts down doneLatch. It waits at
     * most 30 seconds, then passes whatever was collected to removeServices, so a timeout still
     * acts on a partial or empty list.
     */
    private void scanPackages(String[] packages) throws RemoteException {
        Log.i(TAG, "doWork: " + Arrays.toString(packages));

        CountDownLatch doneLatch = new CountDownLatch(1);
        ArrayList<String> uninstall = new ArrayList<>();
        // -1 means scanFilesWithFlags never returned, so the interrupt path knows whether there is
        // a server value to hand back to setScanMode.
        int callingMode = -1;
        try {
            callingMode = antiVirusServer.scanFilesWithFlags(packages,
                    new ScanObserver(this, uninstall, doneLatch),
                    AntiFraudAppList.getScanOptions(),
                    0);
            // Wait for scan results.
            doneLatch.await(30, TimeUnit.SECONDS);
            Log.i(TAG, "try to remove: " + uninstall);
            if (!uninstall.isEmpty()) {
                configManager.removeServices(uninstall);
            }
        } catch (InterruptedException ignored) {
            if (callingMode != -1) {
                antiVirusServer.setScanMode(callingMode);
            }
            // The interrupt is caught here, so the callers' InterruptedException branches are not
            // reached and this path does not request a reschedule.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Collects APK source paths, not package names. Null or malformed service entries and apps
     * that are no longer installed are skipped, so the list may be empty.
     */
    private static List<String> getInstalledVirusPackages(Context context) {
        List<String> allServices = AccessibilityServiceMonitor.getInstance(context).getEnabledServices();
        List<String> packages = new ArrayList<>();
        for (String service : allServices) {
            if (service == null) {
                continue;
            }
            ComponentName component = ComponentName.unflattenFromString(service);
            if (component == null) {
                continue;
            }
            String pkg = component.getPackageName();
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(pkg,
                        PackageManager.GET_SIGNATURES);
                if (AppListUtils.isThirdPartyApp(info.applicationInfo) && !AppListUtils.isPlatformSigned(info)) {
                    packages.add(info.applicationInfo.sourceDir);
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return packages;
    }

    private static boolean isJobPending(Context context, int jobId) {
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        // getPendingJob exists only from API 24. Older releases search the full pending list for
        // the id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return scheduler.getPendingJob(jobId) != null;
        } else {
            for (JobInfo job : scheduler.getAllPendingJobs()) {
                if (job.getId() == jobId) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * The wait's result is ignored. If no connection has arrived within 8 seconds, the scan call
     * fails with the server unset, and that exception is caught as a failure that requests a
     * reschedule.
     */
    private void doOneTimeJob(String[] packages, JobParameters params) {
        boolean reschedule = false;
        try {
            connectedLatch.await(8, TimeUnit.SECONDS);
            scanPackages(packages);
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
            reschedule = true;
        } catch (Exception e) {
            reschedule = true;
            Log.e(TAG, "onStartJob: ", e);
        } finally {
            // Runs on every exit path, so the binding is dropped and the job is always reported
            // finished once the worker returns.
            releaseService();
            jobFinished(params, reschedule);
        }
    }
    /**
     * Runs the cleaning work directly on the calling thread instead of through the executor.
     */
    public static void runCleaningJob(VirusScanJobService service, JobParameters params) {
        service.doCleaningJob(params);
    }

    /**
     * Follows the same flow as doOneTimeJob, but rebuilds the candidate list at run time and skips
     * the scan when it is empty. Failures here are not logged.
     */
    private void doCleaningJob(JobParameters params) {
        boolean reschedule = false;
        try {
            connectedLatch.await(8, TimeUnit.SECONDS);
            List<String> uninstallPackages = getInstalledVirusPackages(this);
            if (!uninstallPackages.isEmpty()) {
                scanPackages(uninstallPackages.toArray(new String[0]));
            }
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
            reschedule = true;
        } catch (Exception ignored) {
            reschedule = true;
        } finally {
            releaseService();
            jobFinished(params, reschedule);
        }
    }

    /**
     * Called after each job and from onStopJob.
     */
    private void releaseService() {
        // Rebuilding the list here means the periodic job is cancelled as soon as no candidate
        // remains.
        if (getInstalledVirusPackages(this).isEmpty()) {
            // Nothing left to scan, so the periodic job is no longer needed.
            JobScheduler scheduler = getSystemService(JobScheduler.class);
            scheduler.cancel(JOB_PERIODIC_ID);
        }
        if (serviceBound) {
            try {
                // Unbinding a connection that is not registered throws, so any exception here is
                // ignored.
                unbindService(serviceConnection);
            } catch (Exception ignored) {}
        }
    }

    /**
     * Keeps the periodic job in line with the candidate list. It cancels the job when nothing is
     * found, and otherwise schedules it unless one is already pending.
     */
    public static void schedulePeriodicJob(Context context) {
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        List<String> packages = getInstalledVirusPackages(context);
        if (packages.isEmpty()) {
            scheduler.cancel(JOB_PERIODIC_ID);
            Log.i(TAG, "Skipping periodic job..");
            return;
        }

        if (isJobPending(context, JOB_PERIODIC_ID)) {
            return;
        }

        ComponentName component = new ComponentName(context, VirusScanJobService.class);
        // Persisted across reboots and repeated every 12 hours (12 × 60 × 60 × 1000 = 43,200,000
        // ms), under the same idle and unmetered constraints as the cleaning job.
        JobInfo.Builder builder = new JobInfo.Builder(JOB_PERIODIC_ID, component)
                .setPersisted(true)
                .setPeriodic(12 * 60 * 60 * 1000L)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
                .setRequiresDeviceIdle(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setRequiresBatteryNotLow(true);
        }

        scheduler.schedule(builder.build());
        Log.i(TAG, "schedule periodic cleaning job.");
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // Stored before dispatch because scanPackages calls removeServices on it.
        this.configManager = AccessibilityServiceMonitor.getInstance(this);

        Intent intent = new Intent("com.miui.guardprovider.action.antivirusservice")
                .setPackage("com.miui.guardprovider");
        // The bind completes asynchronously, and the worker thread, not this one, waits for it on
        // connectedLatch.
        bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);

        int jobId = params.getJobId();
        if (jobId == JOB_ONE_TIME_ID) {
            Log.i(TAG, "do one-time work.");
            PersistableBundle extras = params.getExtras();
            String[] packages = extras.getStringArray("one_time_job_scan_packages");
            if (packages != null) {
                executor.execute(new OneTimeScanTask(VirusScanJobService.this, packages, params));
            }
            // Returning true tells JobScheduler that the work continues on another thread until
            // jobFinished is called.
            return true;
        } else if (jobId == JOB_APP_REMOVAL_ID || jobId == JOB_PERIODIC_ID) {
            Log.i(TAG, "do cleaning work.");
            executor.execute(new ScanJobTask(VirusScanJobService.this, params));
            return true;
        }

        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        releaseService();
        // Returning false asks JobScheduler not to reschedule the stopped job.
        return false;
    }

    /**
     * Runs doCleaningJob on the executor thread for both the removal id and the periodic id.
     */
    private class ScanJobTask implements Runnable {
        private VirusScanJobService service;
        private JobParameters params;

        ScanJobTask(VirusScanJobService service, JobParameters params) {
            this.service = service;
            this.params = params;
        }

        @Override
        public void run() {
            service.doCleaningJob(params);
        }
    }

    /**
     * Carries the scan paths from the job extras to doOneTimeJob on the executor thread.
     */
    private class OneTimeScanTask implements Runnable {
        private VirusScanJobService service;
        private JobParameters params;
        private String[] packages;

        OneTimeScanTask(VirusScanJobService service, String[] packages, JobParameters params) {
            this.service = service;
            this.packages = packages;
            this.params = params;
        }

        @Override
        public void run() {
            service.doOneTimeJob(packages, params);
        }
    }
}
