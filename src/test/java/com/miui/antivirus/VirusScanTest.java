package com.miui.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.antivirus.activity.SignExceptionActivity;
import com.miui.antivirus.activity.VirusDetailActivity;
import com.miui.antivirus.service.VirusScanJobService;
import com.miui.securitycenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import app.antivirus.accessibility.AntiFraudAppList;
import app.scan.result.AppResultCard;
import app.antivirus.accessibility.AppStatusTypes;

/** The virus scan: its screen, the signature exception list, a risk's detail and the scan jobs. */
@RunWith(RobolectricTestRunner.class)
public class VirusScanTest {

    private static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void signExceptionListShowsListedAppAndClearRemovesTheCheckedOne() {
        install("com.example.signed", "Signed App");
        AntiFraudAppList.setSignExceptionPackages(Collections.singletonList("com.example.signed"));
        SignExceptionActivity activity = Robolectric.buildActivity(SignExceptionActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.sign_list_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("Signed App", ((TextView) row.findViewById(R.id.sign_item_title)).getText().toString());
        Button clear = activity.findViewById(R.id.sign_action_clear);
        assertFalse(clear.isEnabled());

        row.performClick();
        assertTrue(clear.isEnabled());
        clear.performClick();

        assertTrue(AntiFraudAppList.getSignExceptionPackages().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void virusDetailShowsRiskAndTrustFinishesWithTrustResult() {
        AppResultCard card = new AppResultCard();
        card.setPackageName("com.example.risky");
        card.setAppName("Risky App");
        card.setCategory(AppStatusTypes.RiskLevel.INSTALLED_APP);
        card.setStatus(AppStatusTypes.AppStatus.RISK_APP);
        card.setExtraText("Risky");
        card.setDetailText("{\"risk_type\":\"Trojan\",\"risk_detail\":\"Sends premium SMS\"}");
        Bundle extras = new Bundle();
        extras.putSerializable("model", card);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VirusDetailActivity.class).putExtras(extras);
        VirusDetailActivity activity = Robolectric.buildActivity(VirusDetailActivity.class, intent).setup().get();

        assertEquals("Risky App", ((TextView) activity.findViewById(2131429454)).getText().toString());
        assertEquals("Trojan", ((TextView) activity.findViewById(2131430996)).getText().toString());
        assertEquals("Sends premium SMS", ((TextView) activity.findViewById(2131430992)).getText().toString());
        activity.findViewById(2131430882).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("type", 0));
    }

    @Test
    public void virusDetailWithoutExtrasFinishes() {
        VirusDetailActivity activity = Robolectric.buildActivity(VirusDetailActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneTimeScanJobIsScheduledWithItsPackages() {
        JobScheduler scheduler = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        VirusScanJobService.scheduleOneTimeJob(RuntimeEnvironment.getApplication(), Arrays.asList("/a.apk", "/b.apk"));
        JobInfo job = scheduler.getPendingJob(210600);
        assertNotNull(job);
        assertEquals(VirusScanJobService.class.getName(), job.getService().getClassName());
        assertArrayEquals(new String[]{"/a.apk", "/b.apk"}, job.getExtras().getStringArray("one_time_job_scan_packages"));
    }

    @Test
    public void periodicJobIsNotScheduledWithoutCandidateApps() {
        JobScheduler scheduler = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        VirusScanJobService.schedulePeriodicJob(RuntimeEnvironment.getApplication());
        VirusScanJobService.scheduleCleaningJob(RuntimeEnvironment.getApplication());
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
    }
}
