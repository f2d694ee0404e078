/*
 * Sets up a periodic JobScheduler job for FBO on Android P and newer, but only when FBO is
 * enabled. Each job run posts a light task to TaskScheduler and reports itself finished at once.
 * configureJob runs the scheduling inside a catch-all, so any failure is only logged.
 * postConfigureJob passes the context to a light task instead of scheduling on the caller's
 * thread. uploadPackageList loads the persisted FboPackageBean state and uploads from it.
 */
package com.miui.optimizecenter.storage.fbo;

import app.fbo.FboContextJobTask;
import app.fbo.FboJobStartTask;
import app.fbo.FboManagerUtils;
import app.fbo.FboSettings;

import app.turbo.util.TaskState;

import melveNo.TaskScheduler;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.List;

public class FboJobService extends JobService {
    public FboJobService() {
    }

    public static void uploadPackageList() {
        uploadPackageListNow();
    }

    public static void configureJob(Context context) {
        configureJobSafely(context);
    }

    public static void postConfigureJob(final Context context) {
        TaskScheduler.getInstance().runLight(new FboContextJobTask(context));
    }

    private static void scheduleJob(Context context) {

        // Nothing is scheduled below API 28, and the FBO support check is not even made.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
        boolean fboIsSupport = FboManagerUtils.isFboEnabled();
        Log.d(TAG,"fboIsSupport = " + fboIsSupport);

        if(!fboIsSupport) return;

        // The status is reset to NOT_STARTED before the pending-job check, so it is reset even
        // when the job already exists.
        FboSettings.setFboStatus(TaskState.NOT_STARTED.getCode());
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        // Scheduling again with the same id would replace the pending job, so an existing one is
        // left as it is.
        if(jobScheduler == null || hasPendingJob(jobScheduler,PKG_JOB_ID)) {
            return;
        }
        ComponentName componentName = new ComponentName(context, FboJobService.class);
        // The job repeats every 6 hours (6*60*60*1000 = 21,600,000 ms), is kept across reboots and
        // only runs while the device is idle.
        JobInfo jobInfo = new JobInfo.Builder(PKG_JOB_ID, componentName)
                        .setPeriodic(6 * 60 * 60 * 1000)
                        .setPersisted(true)
                        .setRequiresDeviceIdle(true)
                        .build();
        int result = jobScheduler.schedule(jobInfo);
        Log.i(TAG, "schedule job result : " +  result);
    }

    private static boolean hasPendingJob(
            JobScheduler jobScheduler,
            int requiredJobId) {

        // Scans every pending job of this app. A null list or null entries count as no match.
        List<JobInfo> jobs = jobScheduler.getAllPendingJobs();
        if (jobs != null) {
            for (JobInfo jobInfo : jobs) {
                if (jobInfo != null && jobInfo.getId() == requiredJobId) {
                    Log.i(TAG,"no need to re config this job");
                    return true;
                }
            }
        }

        return false;
    }

    private static void configureJobSafely(Context context) {
        try {
            scheduleJob(context);
        } catch (Exception e) {
            Log.e(TAG, "Config fbo job exception : ", e);
        }
    }

    private static void uploadPackageListNow() {
        FboPackageBean.getInstance().upLoadPackageList();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.i(TAG, "onStartJob");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TaskScheduler.getInstance().runLight(new FboJobStartTask());
        }
        // Returning false tells the system the job is already done. The real work runs in the
        // posted task, and the system does not wait for it.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // No reschedule is requested when the system stops the job.
        return false;
    }

    private static final String TAG = "FboJobService";

    /**
     * The same id is used to schedule the job and to detect it as already pending.
     */
    private static final int PKG_JOB_ID = 20001;

}
