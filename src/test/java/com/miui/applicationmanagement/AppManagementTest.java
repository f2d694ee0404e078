/*
 * Robolectric test for the application management job. AutoTaskUtils.startAppManagement must leave
 * exactly one periodic job for AppManagementService, even when called twice. The service's first
 * run must then set the merge-done flag in shared preferences. The flag is polled, because it can
 * be written after onStartJob returns.
 */
package com.miui.applicationmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.feature.AutoTaskUtils;

/** Application management: the daily job that merges the install permissions. */
@RunWith(RobolectricTestRunner.class)
public class AppManagementTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void mergeJobIsScheduledOnceAndItsFirstRunMarksTheFirstPassDone() throws Exception {
        AutoTaskUtils.startAppManagement(app);
        // The second call must not add a job: the scheduler still holds one, under id 207.
        AutoTaskUtils.startAppManagement(app);
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        assertEquals(1, scheduler.getAllPendingJobs().size());
        JobInfo job = scheduler.getPendingJob(207);
        assertEquals(AppManagementService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());

        // the system runs it on a device that first shipped with Android 15 (no
        // ro.product.first_api_level: the current release)
        SharedPreferences prefs = app.getSharedPreferences("first_v_forbidden_chain_merge_status", 0);
        // onStartJob is called directly with null parameters, as the system would start the job.
        Robolectric.buildService(AppManagementService.class).create().get().onStartJob(null);
        // Up to 300 rounds of a 10 ms sleep plus a main looper idle, about 3 s of real time. The
        // assertion below fails if the flag is still false.
        for (int i = 0; i < 300 && !prefs.getBoolean("first_v_forbidden_chain_merge_status", false); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(prefs.getBoolean("first_v_forbidden_chain_merge_status", false));
    }
}
