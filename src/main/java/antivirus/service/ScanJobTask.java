/*
 * Captures a VirusScanJobService and the JobParameters it was started with, so that run() later
 * hands both to the static runCleaningJob as a deferred Runnable.
 */
package antivirus.service;

import android.app.job.JobParameters;

import com.miui.antivirus.service.VirusScanJobService;

public final class ScanJobTask implements Runnable {
    public final JobParameters params;
    public final VirusScanJobService service;

    public ScanJobTask(VirusScanJobService virusScanJobService, JobParameters jobParameters) {
        this.service = virusScanJobService;
        this.params = jobParameters;
    }

    @Override // java.lang.Runnable
    public final void run() {
        VirusScanJobService.runCleaningJob(this.service, this.params);
    }
}
